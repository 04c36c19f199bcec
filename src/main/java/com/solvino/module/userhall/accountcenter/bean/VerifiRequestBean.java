/*
 * Request carrying phone, type and new_type, all strings with getters and setters. Nothing here
 * checks them, so empty or malformed values pass through as given.
 */
package com.solvino.module.userhall.accountcenter.bean;

import app.http.request.DefaultRequest;

public class VerifiRequestBean extends DefaultRequest {
    private String phone;
    private String type;
    private String new_type;

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getNew_type() {
        return new_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNew_type(String new_type) {
        this.new_type = new_type;
    }

}
