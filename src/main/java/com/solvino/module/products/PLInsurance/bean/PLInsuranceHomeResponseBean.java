/*
 * Holds the parsed home response: the banner, project and forum-post lists, their section titles,
 * and the forum link. Each of these is reached through a plain getter and setter. The getter names
 * keep the underscores of the snake_case fields.
 */
package com.solvino.module.products.PLInsurance.bean;

import app.http.request.HttpResponse2;

import java.util.List;

/**
 * Function:网络P2P理赔险首页网络返回实体类
 */
public class PLInsuranceHomeResponseBean extends HttpResponse2 {
    /**
     * No list field is given a default here, so any list the response lacks stays null until it is
     * set. Readers must check for null before iterating.
     */
    private List<PLInsuranceHomeBannerBean> banners;//banner列表
    private List<PLInsuranceHomeBBSBean> bbsInfo;//理财攻略list
    private String bbs_title;//理财攻略title
    private List<PLInsuranceHomeProjectBean> projects;//项目list
    private String title;//热卖理财品title
    private String bbs_url;//理财攻略详情-论坛跳转地址

    public List<PLInsuranceHomeBannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<PLInsuranceHomeBannerBean> banners) {
        this.banners = banners;
    }

    public List<PLInsuranceHomeBBSBean> getBbsInfo() {
        return bbsInfo;
    }

    public void setBbsInfo(List<PLInsuranceHomeBBSBean> bbsInfo) {
        this.bbsInfo = bbsInfo;
    }

    public String getBbs_title() {
        return bbs_title;
    }

    public void setBbs_title(String bbs_title) {
        this.bbs_title = bbs_title;
    }

    public List<PLInsuranceHomeProjectBean> getProjects() {
        return projects;
    }

    public void setProjects(List<PLInsuranceHomeProjectBean> projects) {
        this.projects = projects;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBbs_url() {
        return bbs_url;
    }

    public void setBbs_url(String bbs_url) {
        this.bbs_url = bbs_url;
    }
}
