/*
 * Read-only home block holding a name, id, is_login flag and skip_url, all strings this class
 * never sets. BlockGridAdapter displays only the name.
 */
package com.solvino.module.homepage.homebean;

public class HomeBlockDataBean {
    private String name;
    private String id;
    private String is_login;
    private String skip_url;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getIs_login() {
        return is_login;
    }

    public String getSkip_url() {
        return skip_url;
    }

}
