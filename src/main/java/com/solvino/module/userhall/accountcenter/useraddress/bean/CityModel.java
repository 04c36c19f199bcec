/*
 * A city in the address tree, between ProvinceModel and DistrictModel: its name and its list of
 * DistrictModel children.
 */
package com.solvino.module.userhall.accountcenter.useraddress.bean;

import java.util.List;

public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the list reference itself, not a copy, so later changes to that list show up here.
     */
    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

}
