/*
 * Holds one of a teacher's classes for the growth-tree view: class code, course, head count and
 * class growth. All are read-only Strings that callers parse before doing arithmetic.
 */
package com.privavan.taokeba.bean;

/**
 * 老师的班级（成长树）
 */
public class ViewTeacherGrowthTreeBean {

    /** 班级编号 */
    private String classCode;
    /** 课程名称 */
    private String courseName;
    /** 班级人数 */
    private String studentNum;
    /** 班级成长值 */
    private String growth;

    public String getClassCode() {
        return classCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getGrowth() {
        return growth;
    }
}
