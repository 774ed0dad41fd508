package com.zzhoujay.richtext;

/**
 * Stand-in for RichText's ImageHolder: one image of the HTML, by its source.
 */
public class ImageHolder {

    public enum ScaleType {
        fit_center
    }

    /** A width and a height; images are not fetched here, so onSizeReady is never told one. */
    public static class SizeHolder {
    }

    private String source;

    ImageHolder(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
