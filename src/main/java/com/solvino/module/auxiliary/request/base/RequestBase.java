/*
 * Extends DefaultRequest with two payment strings, payInfo and payType, which start null and are
 * stored as given with no checks.
 */
package com.solvino.module.auxiliary.request.base;

import app.http.request.DefaultRequest;

public class RequestBase extends DefaultRequest {
    private String payInfo;
    private String payType;

    public String getPayInfo() {
        return this.payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
