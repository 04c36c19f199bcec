/*
 * Request body for the detection report that SchemeRouter.postDetectionReport sends, holding the
 * record id and record type taken from an incoming URI's id and type parameters.
 */
package com.solvino.module.auxiliary.scheme;

import app.http.request.DefaultRequest;

/**
 * 检测报告上报请求
 *
 *
 */
public class DetectionRequest extends DefaultRequest {

    private String recordId;

    private String recordType;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

}
