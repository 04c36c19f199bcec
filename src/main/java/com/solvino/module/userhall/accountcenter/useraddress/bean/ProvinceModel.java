/*
 * Top of the address tree: a province name and its CityModel list, which stays null until
 * setCityList runs. The setter keeps the given list itself, not a copy.
 */
package com.solvino.module.userhall.accountcenter.useraddress.bean;

import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public List<CityModel> getCityList() {
        return cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

}
