/*
 * Describes one downloadable package. In downloadZip, bid and pid form the local zip name and url
 * is the download source. A force_update of 1 allows the download on any network; otherwise the
 * current network type must appear in update_nets.
 */
package com.solvino.module.hybrid.bean;

import java.io.Serializable;
import java.util.List;

public class UpdatePackages implements Serializable{
    private int bid;
    private int force_update;
    private String pid;
    private String url;
    private String config_path;
    /**
     * Compared with the NetworkUtil.getNetworkType result through List.contains, so an entry must
     * match that string exactly.
     */
    private List<String> update_nets;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getUpdate_nets() {
        return update_nets;
    }

    public void setUpdate_nets(List<String> update_nets) {
        this.update_nets = update_nets;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getConfig_path() {
        return config_path;
    }

    public void setConfig_path(String config_path) {
        this.config_path = config_path;
    }
}
