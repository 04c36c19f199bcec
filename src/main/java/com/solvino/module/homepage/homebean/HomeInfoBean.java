/*
 * Carries the home page payload: announcement text, type and link, the banner, block and project
 * lists, a scrolling-notice list, a status-bar object, and the nested currently and profits
 * holders. It extends HttpResponse2. Every getter returns the stored reference or value directly,
 * with no defaults or copying, so unset objects and lists read as null while announce_type reads
 * as 0.
 */
package com.solvino.module.homepage.homebean;

import app.http.request.HttpResponse2;

import java.util.List;

public class HomeInfoBean extends HttpResponse2 {
    private String announce_data;//公告信息
    /**
     * An int, so it reads as 0 when never set, and it cannot signal absence the way the String and
     * object fields can with null.
     */
    private int announce_type;
    private List<IndexBannerInfo> banner_data;//首页轮播图
    private List<HomeBlockDataBean> block_data;//首页首选项目
    /**
     * A nested holder that groups its own lists and objects, so callers go two levels deep and
     * must null-check both the holder and each inner value.
     */
    private HomeCurrentlyDataBean currently_data;//活期理财
    private HomeProfitsDataBean profits_data;//累计收益
    private List<HomeProjectDataBean> project_data;//热门项目
    private List<KDNotice> scrollbars;//信息滚动公告
    private HomeStatus status_bar;//提醒组件
    /**
     * Set and read apart from announce_data, so the text and its link can each be null while the
     * other is set.
     */
    private String announce_url;//公告跳转链接

    public String getAnnounce_data() {
        return announce_data;
    }

    public void setAnnounce_data(String announce_data) {
        this.announce_data = announce_data;
    }

    public List<IndexBannerInfo> getBanner_data() {
        return banner_data;
    }

    public void setBanner_data(List<IndexBannerInfo> banner_data) {
        this.banner_data = banner_data;
    }

    public List<HomeBlockDataBean> getBlock_data() {
        return block_data;
    }

    public void setBlock_data(List<HomeBlockDataBean> block_data) {
        this.block_data = block_data;
    }

    public HomeCurrentlyDataBean getCurrently_data() {
        return currently_data;
    }

    public void setCurrently_data(HomeCurrentlyDataBean currently_data) {
        this.currently_data = currently_data;
    }

    public HomeProfitsDataBean getProfits_data() {
        return profits_data;
    }

    public void setProfits_data(HomeProfitsDataBean profits_data) {
        this.profits_data = profits_data;
    }

    public List<HomeProjectDataBean> getProject_data() {
        return project_data;
    }

    public void setProject_data(List<HomeProjectDataBean> project_data) {
        this.project_data = project_data;
    }

    public int getAnnounce_type() {
        return announce_type;
    }

    public void setAnnounce_type(int announce_type) {
        this.announce_type = announce_type;
    }

    public List<KDNotice> getScrollbars() {
        return scrollbars;
    }

    public void setScrollbars(List<KDNotice> scrollbars) {
        this.scrollbars = scrollbars;
    }

    public HomeStatus getStatus_bar() {
        return status_bar;
    }

    public void setStatus_bar(HomeStatus status_bar) {
        this.status_bar = status_bar;
    }

    public String getAnnounce_url() {
        return announce_url;
    }

    public void setAnnounce_url(String announce_url) {
        this.announce_url = announce_url;
    }
}
