/*
 * Request carrying two string parameters, answers and source, each with its own getter and setter;
 * both stay null until set.
 */
package com.solvino.module.userhall.SmartManager.bean;

import app.http.request.DefaultRequest;

public class SmartPage2RequesBean extends DefaultRequest {
    private String answers;
    private String source;

    public String getAnswers() {
        return answers;
    }

    public String getSource() {
        return source;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
