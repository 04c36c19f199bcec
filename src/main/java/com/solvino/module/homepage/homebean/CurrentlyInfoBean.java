/*
 * Read-only time and description of one recent event, neither of them assigned by this class.
 */
package com.solvino.module.homepage.homebean;

public class CurrentlyInfoBean {
    private String time;
    private String desc;

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

}
