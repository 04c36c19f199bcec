/*
 * Request for the home data. It returns the tag given through setTagName as its tag, and it always
 * asks for caching.
 */
package com.solvino.module.products.PLInsurance.bean;

import app.http.request.DefaultRequest;

/**
 * Function:网络P2P理赔险首页网络请求实体类
 */
public class PLInsuranceHomeRequestBean extends DefaultRequest {
    private String tagName = "";

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public Object getTag() {
        return tagName;
    }

    @Override
    public boolean isSetCache() {
        return true;
    }
}
