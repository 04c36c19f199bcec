/*
 * Request body for reporting an account-opening event, holding a mobile number, a type and a
 * timestamp. PluginLauncher.reportOpenLog fills it with a single setMobileNo call.
 */
package com.solvino.module.auxiliary.plugin;

import app.http.request.DefaultRequest;

/**
 * 开户请求上报
 *
 *
 */
public class OpenAccountRequest extends DefaultRequest {

    private String mobileNo;// 手机号

    private String type;// 类型

    private String timestamp;// 时间戳

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        // Setting the number also fixes type to "0" and stamps the current time in whole seconds,
        // so 1700000000123 ms becomes "1700000000". A later setType or setTimestamp call overrides
        // these values.
        setType("0");
        setTimestamp(System.currentTimeMillis() / 1000 + "");// 时间戳（秒）
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
