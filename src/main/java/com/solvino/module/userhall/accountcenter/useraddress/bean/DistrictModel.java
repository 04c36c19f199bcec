/*
 * The leaf of the address tree, just a name, which either constructor can set and setName can
 * replace.
 */
package com.solvino.module.userhall.accountcenter.useraddress.bean;

public class DistrictModel {
    private String name;

    public DistrictModel() {
    }

    public DistrictModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
