/*
 * Pairs an int display_dot with a String more_desc through plain getters and setters; display_dot
 * is 0 and more_desc null until set.
 */
package com.solvino.module.userhall.userrecharge.bean;

public class MoreInfoBean {
    private int display_dot;
    private String more_desc;
    public int getDisplay_dot() {
        return display_dot;
    }
    public void setDisplay_dot(int display_dot) {
        this.display_dot = display_dot;
    }
    public String getMore_desc() {
        return more_desc;
    }
    public void setMore_desc(String more_desc) {
        this.more_desc = more_desc;
    }
    
}
