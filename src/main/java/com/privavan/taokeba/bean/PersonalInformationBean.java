/*
 * Holds a user's profile as read-only data: identity, contact details, school details, and a
 * postal address split into province, city, district and street. It is Serializable and has only
 * String fields, so a whole profile serializes without extra handling; unset fields read null.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

/**
 * 个人资料
 */
public class PersonalInformationBean implements Serializable {

    /** 姓名 */
    private String name;
    /** 邮箱 */
    private String email;
    /** 手机号 */
    private String mobile;
    /** 学历层次（研究生及本科教育 / 高职高专教育） */
    private String grade;
    /** 学校 */
    private String school;
    /** 院系 */
    private String department;
    /** 专业 */
    private String specialty;
    /** 学号 */
    private String studentNo;
    /** 职务（老师） */
    private String duties;
    /** 省 */
    private String province;
    /** 市 */
    private String city;
    /** 区 */
    private String district;
    /** 详细地址 */
    private String address;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGrade() {
        return grade;
    }

    public String getSchool() {
        return school;
    }

    public String getDepartment() {
        return department;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getDuties() {
        return duties;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * Province, city and district are separate Strings with no cross-check, so a mismatched
     * combination is returned as stored.
     */
    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
