/*
 * Read-only package entry with a path and a pid string, neither of them assigned by this class.
 */
package com.solvino.module.hybrid.mergefile.ConfigBean;

public class ConfigPackageInfoBean {
    private String path;
    private String pid;

    public String getPath() {
        return path;
    }

    public String getPid() {
        return pid;
    }

}
