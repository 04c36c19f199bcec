/*
 * A DefaultRequest that adds one int type; the no-arg constructor leaves type at 0.
 */
package com.solvino.module.userhall.member.bean;

import app.http.request.DefaultRequest;

public class GoSignRequestBean extends DefaultRequest {
    private int type;

    public GoSignRequestBean(int type) {
        this.type = type;

    }

    public GoSignRequestBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
