/*
 * Holds the parameters for one page of a fund's detail list, fixed by the constructor and read
 * through getters, on top of DefaultRequest. The constructor takes them in the order id, type,
 * page, pageSize.
 */
package com.solvino.module.userhall.myfunds.bean;

import app.http.request.DefaultRequest;

public class FundDetailRequstBean extends DefaultRequest {
    private String id;
    private int type;
    private int page;
    private int pageSize;

    public FundDetailRequstBean(String id, int type, int page, int pageSize) {
        this.id = id;
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

}
