/*
 * One user address entry: a default marker, addressee, phone, province, city, area, street and id,
 * all strings read through getters. is_default is text rather than a boolean, so callers compare
 * its string value instead of testing a flag.
 */
package com.solvino.module.userhall.accountcenter.useraddress.bean;

import java.io.Serializable;

public class UserAddressListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String is_default;
    private String addressee;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String street;
    private String id;

    public String getIs_default() {
        return is_default;
    }

    public String getAddressee() {
        return addressee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getId() {
        return id;
    }

}
