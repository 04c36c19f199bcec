/*
 * Response to an update check holding a need_update integer and a list of UpdatePackages entries,
 * each of which downloadZip can fetch and save locally.
 */
package com.solvino.module.hybrid.bean;

import app.http.request.HttpResponse2;

import java.util.List;

public class UpdateH5Response extends HttpResponse2 {

    private List<UpdatePackages> update_packages;
    private int need_update;

    public List<UpdatePackages> getUpdate_packages() {
        return update_packages;
    }

    public void setUpdate_packages(List<UpdatePackages> update_packages) {
        this.update_packages = update_packages;
    }

    public int getNeed_update() {
        return need_update;
    }

    public void setNeed_update(int need_update) {
        this.need_update = need_update;
    }
}
