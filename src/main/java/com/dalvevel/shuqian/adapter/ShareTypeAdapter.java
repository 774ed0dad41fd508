package com.dalvevel.shuqian.adapter;

/**
 * The type of WebViewActivity's unused shareAdapter field; the share sheet (ShareDialog) needs no
 * adapter, so it has no members.
 */
public class ShareTypeAdapter {
}
