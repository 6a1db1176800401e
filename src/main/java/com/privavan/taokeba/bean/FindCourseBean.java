/*
 * Holds one course category together with the courses under it. Each nested CourseList entry
 * carries an id, a name and two separate image paths.
 */
package com.privavan.taokeba.bean;

import java.util.List;

/**
 * 发现课程：课程分类及其课程
 */
public class FindCourseBean {

    /** 分类id */
    private String id;
    /** 分类名称 */
    private String name;
    /** 分类下的课程 */
    private List<CourseList> courseList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CourseList> getCourseList() {
        return courseList;
    }

    public static class CourseList {
        /** 课程id */
        private String id;
        /** 课程名称 */
        private String name;
        /** 课程缩略图 */
        private String thumbnailPath;
        private String thumbnail2Path;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        /**
         * A second thumbnail path kept alongside thumbnailPath; the two are independent, and
         * either may be null.
         */
        public String getThumbnail2Path() {
            return thumbnail2Path;
        }
    }
}
