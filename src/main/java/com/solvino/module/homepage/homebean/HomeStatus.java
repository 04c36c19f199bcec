/*
 * Read-only home status: an int type plus a project id and title. The fields keep their defaults,
 * 0 and null, unless filled from outside.
 */
package com.solvino.module.homepage.homebean;

public class HomeStatus {
    private int type;
    private String project_id;
    private String project_title;

    public int getType() {
        return type;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_title() {
        return project_title;
    }

}
