package com.solvino.module.deposit.bean;

/**
 * Read-only SMS verification data: a service auth code and an SMS sequence, neither of them
 * assigned by this class.
 */
public class DepositSMSCodeBean {
    private String srvAuthCode;
    private String smsSeq;

    public String getSrvAuthCode() {
        return srvAuthCode;
    }

    public String getSmsSeq() {
        return smsSeq;
    }

}
