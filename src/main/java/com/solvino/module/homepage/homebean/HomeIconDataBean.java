/*
 * Read-only home icon with name, skip_url and img_url strings, none of them assigned by the class
 * itself.
 */
package com.solvino.module.homepage.homebean;

public class HomeIconDataBean {
    private String name;
    private String skip_url;
    private String img_url;

    public String getName() {
        return name;
    }

    public String getSkip_url() {
        return skip_url;
    }

    public String getImg_url() {
        return img_url;
    }

}
