/*
 * Holds one delivery address. The id and district are read-only, while name, mobile, province,
 * city and street address have setters, so an existing address can be edited in place except for
 * its id and district.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddressBean implements Serializable {

    /** 地址id */
    private String id;
    /** 收货人 */
    private String name;
    /** 手机号 */
    private String mobile;
    /** 省 */
    private String province;
    /** 市 */
    private String city;
    /** 区 */
    private String district;
    /** 详细地址 */
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Setters store values as given, with no format check on the mobile number and no check that
     * province, city and district agree.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
