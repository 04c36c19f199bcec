/*
 * A fund search request whose keyword, page and page size are fixed at construction with no
 * setters, so each new page or keyword needs a new object.
 */
package com.solvino.module.products.fund.bean;

import app.http.request.DefaultRequest;

public class NewFundSearchRequestBean extends DefaultRequest {
    private String keyword;
    private int page;
    private int pageSize;

    public NewFundSearchRequestBean(String keyword, int page, int pageSize) {
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

}
