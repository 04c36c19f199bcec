/*
 * Holds one notice's title, skip_code and url; they can only be read through the getters, and
 * nothing in this class sets them.
 */
package com.solvino.module.homepage.homebean;

public class KDNotice {
    private String title;
    private String skip_code;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSkip_code() {
        return skip_code;
    }

    public String getUrl() {
        return url;
    }

}
