/*
 * Holds a school's id and name as read-only Strings, each null when unset.
 */
package com.privavan.taokeba.bean;

/**
 * 学校
 */
public class SchoolBean {

    /** 学校id */
    private String id;
    /** 学校名称 */
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
