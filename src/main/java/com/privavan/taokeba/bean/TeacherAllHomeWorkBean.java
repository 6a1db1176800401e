/*
 * Holds one class's homework as published by a teacher: the class code, the course name, and a
 * list whose entries carry only a chapter name. Both levels are Serializable, so the object
 * serializes whole if the stored list type does too.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 老师发布的作业（按班级）
 */
public class TeacherAllHomeWorkBean implements Serializable {

    /** 班级编号 */
    private String code;
    /** 课程名称 */
    private String courseName;
    /** 作业列表 */
    private List<HomeworkList> homeworkList;

    public String getCode() {
        return code;
    }

    public String getCourseName() {
        return courseName;
    }

    public List<HomeworkList> getHomeworkList() {
        return homeworkList;
    }

    public static class HomeworkList implements Serializable {
        /** 章节名称 */
        private String chapterName;

        public String getChapterName() {
            return chapterName;
        }
    }
}
