/*
 * Request parameters for a paged list tied to one invest_id. Every field has a setter, and page
 * and pageSize stay 0 until they are set, since no constructor assigns them.
 */
package com.solvino.module.products.assignment.bean;

import app.http.request.DefaultRequest;

public class GetLatterInvestInfoRequest extends DefaultRequest {
    private String invest_id;
    private int page;
    private int pageSize;

    public String getInvest_id() {
        return invest_id;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setInvest_id(String invest_id) {
        this.invest_id = invest_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
