/*
 * LiteOrm row for one offline package in table "PackageDbBean". It holds settable filename,
 * libpath, bid and pid values plus the id inherited from BaseDbModel.
 */
package com.solvino.module.hybrid.mergefile.ConfigBean;

import com.litesuits.orm.db.annotation.Table;
import com.solvino.koudailicai.util.DeviceInfo;

/**
 * 一个离线 H5 包的本地记录。dbversion 记下写入时的应用版本，升级后旧记录会被重新初始化。
 */
@Table("PackageDbBean")
public class PackageDbBean extends BaseDbModel {
    private String filename;
    private String libpath;
    private int bid;
    private String pid;
    /**
     * The initializer runs on every construction, so a new bean holds the running app's version
     * code. There is no setter, so only this initializer or the database gives the field a value.
     */
    private int dbversion = DeviceInfo.getAppVersionCode();

    public int getDbversion() {
        return dbversion;
    }

    public String getFilename() {
        return filename;
    }

    public String getPid() {
        return pid;
    }

    public int getBid() {
        return bid;
    }

    public String getLibpath() {
        return libpath;
    }

    public void setLibpath(String libpath) {
        this.libpath = libpath;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

}
