/*
 * Adds a config version and a source string as request parameters to what DefaultRequest already
 * carries; both are set through the constructor or the setters.
 */
package com.solvino.module.userhall.SmartManager.bean;

import app.http.request.DefaultRequest;

public class MySmartManagerRequestBean extends DefaultRequest {

    private String configVersion;
    private String source;

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Both values are stored as given, with no check for null or empty.
     */
    public MySmartManagerRequestBean(String configVersion, String source) {
        this.configVersion = configVersion;
        this.source = source;
    }
}
