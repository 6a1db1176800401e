/*
 * Holds only the name of a province or city, exposed through one getter.
 */
package com.privavan.taokeba.bean;

/**
 * 省 / 市
 */
public class ProvinceCityBean {

    /** 名称 */
    private String name;

    public String getName() {
        return name;
    }
}
