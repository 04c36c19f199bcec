/*
 * Write-only request parameters for a voucher query: money, project_id, page, pageSize and flag,
 * all kept as strings, so paging numbers must be passed in as text, plus a tag held apart from
 * them.
 */
package com.solvino.module.products.productdetail.bean;

import app.http.request.DefaultRequest;

public class VoucherRequestBean extends DefaultRequest {
    private transient Object tagName; // the request's tag, not a parameter
    private String money;
    private String project_id;
    private String page;
    private String pageSize;
    private String flag;

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setTagName(Object tagName) {
        this.tagName = tagName;
    }

    /**
     * Returns whatever setTagName stored, or null before it is called, in place of the tag
     * DefaultRequest would supply.
     */
    @Override
    public Object getTag() {
        return tagName;
    }

}
