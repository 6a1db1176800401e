/*
 * Holds only the name of a district or county, exposed through one getter.
 */
package com.privavan.taokeba.bean;

/**
 * 区 / 县
 */
public class QuBean {

    /** 名称 */
    private String name;

    public String getName() {
        return name;
    }
}
