/*
 * Request parameters for an H5 resource package update: package id, type, network environment and
 * package versions. nettype and package_versions start as empty strings rather than null.
 */
package com.solvino.module.hybrid.bean;

import app.http.request.DefaultRequest;

import java.io.Serializable;

/**
 * 更新H5资源包的请求类
 */
public class UpdateH5Request extends DefaultRequest implements Serializable {

    private String bid; // 资源包id
    private String type;
    private String nettype = "";// 网络环境
    private String package_versions = "";

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackage_versions() {
        return package_versions;
    }

    public void setPackage_versions(String package_versions) {
        this.package_versions = package_versions;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    @Override
    public String toString() {
        // Labels and values are joined with no separators, so type "1", bid "2" and the empty
        // defaults give "type1bid2nettypepackage".
        return "type" + type + "bid" + bid + "nettype" + this.nettype + "package" + this.package_versions;
    }
}
