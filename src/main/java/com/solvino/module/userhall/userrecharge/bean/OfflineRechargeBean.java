/*
 * Holds an offline recharge reply: the payee's real name, card number and bank name in PayInfo,
 * plus an Alipay option and a bank option. It has getters only, so its values come from whatever
 * writes the fields directly.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class OfflineRechargeBean {
    private PayInfo pay_info;
    private PayBean alipay;
    private BankBean bank;

    public PayInfo getPay_info() {
        return pay_info;
    }

    public PayBean getAlipay() {
        return alipay;
    }

    public BankBean getBank() {
        return bank;
    }

    public static class PayInfo {
        private String realname;
        private String card_no;
        private String bank_name;

        public String getRealname() {
            return realname;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getBank_name() {
            return bank_name;
        }
    }

}
