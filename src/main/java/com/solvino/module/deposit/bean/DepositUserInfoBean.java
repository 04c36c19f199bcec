/*
 * Carries a deposit user's data: detention and notice texts, two urls, a mobile number, a
 * DepositRealVerifyInfoBean record, a status code, a list of bank cards and guide content
 * including an optional pop-up. Fields are only stored and returned by getters and setters, with
 * no checks or derived values. The pop-up's text, button text and button target live together in
 * the inner GuidePop type.
 */
package com.solvino.module.deposit.bean;

import java.util.List;

public class DepositUserInfoBean {

    private String detention_txt;
    private String mobile;
    private String notice1;
    private String notice4;
    private String notice2;
    private String url2;
    private String notice3;
    private DepositRealVerifyInfoBean real_verify_info;
    /**
     * An int, so it reads 0 when never set; no range of values is enforced here.
     */
    private int status;
    /**
     * getCard_list returns the very list object that was set, not a copy, and it is null until
     * set, so callers should check before iterating.
     */
    private List<DepositBankInfoBean> card_list;
    private String guide_img_url;
    private String guide_url;
    /**
     * Null unless set; one GuidePop instance keeps the pop-up text, button text and button target
     * together.
     */
    private GuidePop guide_pop;
    private String url1;

    public String getGuide_img_url() {
        return guide_img_url;
    }

    public void setGuide_img_url(String guide_img_url) {
        this.guide_img_url = guide_img_url;
    }

    public String getGuide_url() {
        return guide_url;
    }

    public void setGuide_url(String guide_url) {
        this.guide_url = guide_url;
    }

    public GuidePop getGuide_pop() {
        return guide_pop;
    }

    public void setGuide_pop(GuidePop guide_pop) {
        this.guide_pop = guide_pop;
    }

    public String getDetention_txt() {
        return detention_txt;
    }

    public void setDetention_txt(String detention_txt) {
        this.detention_txt = detention_txt;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public List<DepositBankInfoBean> getCard_list() {
        return card_list;
    }

    public void setCard_list(List<DepositBankInfoBean> card_list) {
        this.card_list = card_list;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNotice1() {
        return notice1;
    }

    public void setNotice1(String notice1) {
        this.notice1 = notice1;
    }

    public String getNotice2() {
        return notice2;
    }

    public void setNotice2(String notice2) {
        this.notice2 = notice2;
    }

    public String getNotice3() {
        return notice3;
    }

    public void setNotice3(String notice3) {
        this.notice3 = notice3;
    }

    public DepositRealVerifyInfoBean getReal_verify_info() {
        return real_verify_info;
    }

    public void setReal_verify_info(DepositRealVerifyInfoBean real_verify_info) {
        this.real_verify_info = real_verify_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing DepositUserInfoBean
     * instance, as in bean.new GuidePop().
     */
    public class GuidePop {
        //弹框文案
        private String pop_txt;
        //按钮文案
        private String btn_txt;
        //按钮跳转
        private String btn_url;

        public String getPop_txt() {
            return pop_txt;
        }

        public void setPop_txt(String pop_txt) {
            this.pop_txt = pop_txt;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public void setBtn_txt(String btn_txt) {
            this.btn_txt = btn_txt;
        }

        public String getBtn_url() {
            return btn_url;
        }

        public void setBtn_url(String btn_url) {
            this.btn_url = btn_url;
        }
    }

    /**
     * The notice4 and url1 accessors sit after the inner class but behave like the others, storing
     * and returning the value as is.
     */
    public String getNotice4() {
        return notice4;
    }

    public void setNotice4(String notice4) {
        this.notice4 = notice4;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }
}
