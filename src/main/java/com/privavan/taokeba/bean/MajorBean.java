/*
 * Holds only the name of a major, read through a single getter.
 */
package com.privavan.taokeba.bean;

/**
 * 专业
 */
public class MajorBean {

    /** 专业名称 */
    private String name;

    public String getName() {
        return name;
    }
}
