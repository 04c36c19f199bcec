/*
 * Holds the bid and package info read from a package's config.json. mergeConfig copies the bid and
 * the package info's path and pid onto every registered file row.
 */
package com.solvino.module.hybrid.mergefile.ConfigBean;

public class ConfigBean {
    private int bid;
    private ConfigPackageInfoBean package_info;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public ConfigPackageInfoBean getPackage_info() {
        return package_info;
    }

    public void setPackage_info(ConfigPackageInfoBean package_info) {
        this.package_info = package_info;
    }

}
