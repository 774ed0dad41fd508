/*
 * Describes one banner: id, picture, title, target url, the isOutSite flag and seqNum.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {

    /**
     * An explicit serialVersionUID keeps serialized banners compatible across builds with the same
     * fields.
     */
    private static final long serialVersionUID = 2262403084276294131L;

    public String id;
    public boolean isOutSite;
    public String picture;
    public int seqNum;
    public String title;
    public String url;

    @Override
    public String toString() {
        // Prints every field, in declaration order.
        return "BannerBean [id=" + id + ", isOutSite=" + isOutSite
                + ", picture=" + picture + ", seqNum=" + seqNum + ", title="
                + title + ", url=" + url + "]";
    }

}
