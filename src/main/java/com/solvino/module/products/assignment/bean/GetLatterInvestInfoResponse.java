/*
 * Reply to the purchase-record request, adding the page's record list to BaseResponse. The
 * activity treats a null list as a reply with nothing to show.
 */
package com.solvino.module.products.assignment.bean;

import app.http.request.BaseResponse;

import java.util.List;

public class GetLatterInvestInfoResponse extends BaseResponse {
    private List<TransPurchaseItemBean> record;

    public List<TransPurchaseItemBean> getRecord() {
        return record;
    }

    public void setRecord(List<TransPurchaseItemBean> record) {
        this.record = record;
    }

}
