/*
 * Holds the paging request for held funds, fixed at construction. Its arguments run page,
 * pageSize, type, unlike the detail request, which puts type before page.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.DefaultRequest;

public class FundHoldRequestBean extends DefaultRequest {
    private int page;
    private int pageSize;
    private int type;

    public FundHoldRequestBean(int page, int pageSize, int type) {
        this.page = page;
        this.pageSize = pageSize;
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getType() {
        return type;
    }

}
