/*
 * One home banner with eight string fields: type, title, url, desc, a_id, imgurl, tab and share.
 * It is built either with all eight at once or empty by the no-argument constructor, which leaves
 * every field null. Only getters follow, so this class never changes a value after construction.
 */
package com.solvino.module.homepage.homebean;

public class IndexBannerInfo {
    private String type;
    private String title;
    private String url;
    private String desc;
    private String a_id;
    private String imgurl;
    private String tab;
    private String share;

    public IndexBannerInfo() {
    }

    /**
     * All arguments are strings in a fixed order, so swapping two of them, such as url and imgurl,
     * still compiles.
     */
    public IndexBannerInfo(String type, String title, String url, String desc, String a_id, String imgurl, String tab,
            String share) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.desc = desc;
        this.a_id = a_id;
        this.imgurl = imgurl;
        this.tab = tab;
        this.share = share;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getA_id() {
        return a_id;
    }

    public String getTab() {
        return tab;
    }

    public String getShare() {
        return share;
    }

}
