package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb: a web link to share, with title and description (the
 * thumbnail is not shown by Android's text share sheet, so it is not kept).
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
    }
}
