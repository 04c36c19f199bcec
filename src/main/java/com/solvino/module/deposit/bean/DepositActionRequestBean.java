/*
 * Holds an action, a request string and an oid behind getters only; nothing in this class assigns
 * them.
 */
package com.solvino.module.deposit.bean;

public class DepositActionRequestBean {
    private String action;
    private String request;
    private String oid;

    public String getAction() {
        return action;
    }

    public String getRequest() {
        return request;
    }

    public String getOid() {
        return oid;
    }

}
