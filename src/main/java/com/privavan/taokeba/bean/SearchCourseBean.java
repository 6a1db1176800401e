/*
 * Holds one course search hit. The id field is named courseId rather than id, and the category is
 * plain text.
 */
package com.privavan.taokeba.bean;

/**
 * 搜索结果：课程
 */
public class SearchCourseBean {

    /** 课程id */
    private String courseId;
    /** 课程名称 */
    private String name;
    /** 课程分类 */
    private String category;

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
