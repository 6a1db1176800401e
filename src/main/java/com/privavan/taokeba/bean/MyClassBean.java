/*
 * Holds one student's class and its classmates. The classmate entries reuse
 * MyGrowthTreeBean.ClassmateList, which is also Serializable, so the whole object serializes as
 * long as the stored list type does too.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的班级（学生）
 */
public class MyClassBean implements Serializable {

    /** 班级id */
    private String classId;
    /** 班级编号 */
    private String code;
    /** 班级同学 */
    private List<MyGrowthTreeBean.ClassmateList> userList;

    public String getClassId() {
        return classId;
    }

    public String getCode() {
        return code;
    }

    public List<MyGrowthTreeBean.ClassmateList> getUserList() {
        return userList;
    }
}
