package com.zzhoujay.richtext.callback;

/**
 * Stand-in for RichText's OnUrlClickListener: a link in the text was clicked; returning false
 * lets RichText open the link itself.
 */
public interface OnUrlClickListener {

    boolean urlClicked(String url);
}
