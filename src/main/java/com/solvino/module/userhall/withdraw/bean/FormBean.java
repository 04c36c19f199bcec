/*
 * Holds an action string and a request string, readable but not settable.
 */
package com.solvino.module.userhall.withdraw.bean;

public class FormBean {
    private String action;
    private String request;

    public String getAction() {
        return action;
    }

    public String getRequest() {
        return request;
    }

}
