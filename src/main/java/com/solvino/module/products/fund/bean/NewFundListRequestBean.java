/*
 * Carries the query for one page of a fund list. channel_id and pageSize have no setters, so
 * whichever constructor built the object fixes them: the full constructor sets all six values,
 * while the empty one leaves channel_id null and pageSize 0.
 */
package com.solvino.module.products.fund.bean;

import app.http.request.DefaultRequest;

/**
 * 基金列表请求：频道、排序项(type)、排行周期与排行依据、分页。FundPagerFragment 把它存成 JSON，
 * 再读回 NewFundListSortSetting 以恢复上次的排序，所以排序相关的字段都有 get/set。
 */
public class NewFundListRequestBean extends DefaultRequest {
    private String channel_id;
    /**
     * Protected, so subclasses and classes in this package can reach type without going through
     * the getter.
     */
    protected int type;
    private int rank_type;
    private int rank_key_type;
    private int page;
    private int pageSize;

    /**
     * Leaves channel_id null and every int at 0; channel_id and pageSize keep those values for the
     * object's life.
     */
    public NewFundListRequestBean() {
    }

    public NewFundListRequestBean(String channel_id, int type, int rank_type, int rank_key_type, int page,
            int pageSize) {
        this.channel_id = channel_id;
        this.type = type;
        this.rank_type = rank_type;
        this.rank_key_type = rank_key_type;
        this.page = page;
        this.pageSize = pageSize;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRank_type() {
        return rank_type;
    }

    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }

    public int getRank_key_type() {
        return rank_key_type;
    }

    public void setRank_key_type(int rank_key_type) {
        this.rank_key_type = rank_key_type;
    }

    public int getPage() {
        return page;
    }

    /**
     * page is the only paging field with a setter, so the next page can be asked for on the same
     * object, e.g. setPage(2) after page 1 with pageSize unchanged.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
