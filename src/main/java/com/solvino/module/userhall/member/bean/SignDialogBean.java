/*
 * Holds the content for one dialog shown after signing in: title, message, image URL, button text,
 * an int count, an int type, and a skip code and URL. Under the no-arg constructor the strings
 * start null and both ints start at 0. Setters replace single fields, so a bean can be filled all
 * at once or piece by piece.
 */
package com.solvino.module.userhall.member.bean;

/**
 * 签到后获得鲜花后的对话框实体，
 */
public class SignDialogBean {

    /**
     * 标题内容
     */
    private String title;

    /**
     * 文字描述
     */
    private String contentmsg;

    /**
     * 图片URL
     */
    private String imgurl;

    /**
     * 按钮标题
     */
    private String bttext;

    /**
     * 鲜花张数
     */
    private int intergration;

    private int type;

    /**
     * 签到类型
     */
    private String skip_code;

    /**
     * URL
     */
    private String skip_url;

    public SignDialogBean() {
    }

    /**
     * type is the last argument even though it is declared before skip_code, and intergration sits
     * between bttext and skip_code. Swapping the two ints, or any of the five strings, compiles
     * without error, so keep to this order.
     */
    public SignDialogBean(String title, String contentmsg, String imgurl, String bttext, int intergration, String skip_code, String skip_url ,int type) {
        this.title = title;
        this.contentmsg = contentmsg;
        this.imgurl = imgurl;
        this.bttext = bttext;
        this.intergration = intergration;
        this.skip_code = skip_code;
        this.skip_url = skip_url;
        this.type = type;


    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentmsg() {
        return contentmsg;
    }

    public void setContentmsg(String contentmsg) {
        this.contentmsg = contentmsg;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getBttext() {
        return bttext;
    }

    public void setBttext(String bttext) {
        this.bttext = bttext;
    }

    public int getIntergration() {
        return intergration;
    }

    public void setIntergration(int intergration) {
        this.intergration = intergration;
    }

    public String getSkip_code() {
        return skip_code;
    }

    public void setSkip_code(String skip_code) {
        this.skip_code = skip_code;
    }

    public String getSkip_url() {
        return skip_url;
    }

    public void setSkip_url(String skip_url) {
        this.skip_url = skip_url;
    }
}
