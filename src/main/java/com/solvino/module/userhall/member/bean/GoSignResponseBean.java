/*
 * An HttpResponse2 that carries two nested parts: a CapcitydataBean with text, image and skip
 * data, and a SignResBean with an int count and a message. Either part stays null until it is set.
 */
package com.solvino.module.userhall.member.bean;

import app.http.request.HttpResponse2;

public class GoSignResponseBean extends HttpResponse2 {

    private CapcitydataBean capcity_data;

    private SignResBean sign_res;

    public GoSignResponseBean(CapcitydataBean capcity_data, SignResBean sign_res) {
        this.capcity_data = capcity_data;
        this.sign_res = sign_res;
    }

    public GoSignResponseBean() {
    }

    public CapcitydataBean getCapcity_data() {
        return capcity_data;
    }

    public void setCapcity_data(CapcitydataBean capcity_data) {
        this.capcity_data = capcity_data;
    }

    public SignResBean getSign_res() {
        return sign_res;
    }

    public void setSign_res(SignResBean sign_res) {
        this.sign_res = sign_res;
    }
}
