/*
 * An entry with type, status, title and desc that are only read, plus three int fields, imgres,
 * grayimgres and background, that are the only ones with setters. Every int reads 0 until filled.
 */
package com.solvino.module.userhall.member.bean;

public class IntergrationBean {
    private int type;
    private int status;
    private int imgres;
    private int grayimgres;
    private int background;
    private String title;
    private String desc;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getImgres() {
        return imgres;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getGrayimgres() {
        return grayimgres;
    }

    public int getBackground() {
        return background;
    }

    public void setImgres(int imgres) {
        this.imgres = imgres;
    }

    public void setGrayimgres(int grayimgres) {
        this.grayimgres = grayimgres;
    }

    public void setBackground(int background) {
        this.background = background;
    }

}
