/*
 * Holds a user's growth tree: level, growth value, the value needed for the next level, course
 * counts by kind, and three lists. The lists hold growth items waiting to be collected, past
 * growth records, and per-class growth with a classmate ranking. All numbers arrive as Strings.
 * The outer class and the first two nested types are not Serializable, but GlassesGrowthList and
 * ClassmateList are, so one class's growth and its classmates can be serialized on their own;
 * MyClassBean reuses ClassmateList.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的成长树
 */
public class MyGrowthTreeBean {

    /** 我的等级 */
    private String myLevel;
    /** 我的成长值 */
    private String myGrowth;
    /** 升到下一级所需成长值 */
    private String nextLevelGrowth;
    /** 基础课数量 */
    private String baseCourseNum;
    /** 专业课数量 */
    private String specialtyCourseNum;
    /** 实训课数量 */
    private String practiceCourseNum;
    /** 可收取的成长值（水滴） */
    private List<GrowthList> growthList;
    /** 成长记录 */
    private List<GrowthHistoryList> growthHistoryList;
    /** 各班级的成长值 */
    private List<GlassesGrowthList> classesGrowthList;

    public String getMyLevel() {
        return myLevel;
    }

    public String getMyGrowth() {
        return myGrowth;
    }

    /**
     * myGrowth and nextLevelGrowth are separate Strings, and this class computes nothing from
     * them. Any progress figure, such as myGrowth 120 against nextLevelGrowth 200 giving 60%, is
     * worked out by the caller after parsing.
     */
    public String getNextLevelGrowth() {
        return nextLevelGrowth;
    }

    public String getBaseCourseNum() {
        return baseCourseNum;
    }

    public String getSpecialtyCourseNum() {
        return specialtyCourseNum;
    }

    public String getPracticeCourseNum() {
        return practiceCourseNum;
    }

    /**
     * Each list getter returns the stored list itself, or null if none was set.
     */
    public List<GrowthList> getGrowthList() {
        return growthList;
    }

    public List<GrowthHistoryList> getGrowthHistoryList() {
        return growthHistoryList;
    }

    public List<GlassesGrowthList> getClassesGrowthList() {
        return classesGrowthList;
    }

    /** 可收取的成长值 */
    public static class GrowthList {
        private String id;
        /** 成长值 */
        private String amount;
        /** 说明 */
        private String note;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getNote() {
            return note;
        }
    }

    /** 成长记录 */
    public static class GrowthHistoryList {
        /** 成长值 */
        private String amount;
        /** 说明 */
        private String note;

        public String getAmount() {
            return amount;
        }

        public String getNote() {
            return note;
        }
    }

    /** 一个班级（课程）的成长值 */
    public static class GlassesGrowthList implements Serializable {
        /** 班级id */
        private String classeId;
        /** 课程id */
        private String courseId;
        /** 课程名称 */
        private String courseName;
        /** 班级成长值 */
        private String growth;
        /** 同学排行 */
        private List<ClassmateList> classmateList;

        public String getClasseId() {
            return classeId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getGrowth() {
            return growth;
        }

        /**
         * Returns the ranking list as stored; this class does no sorting, so the order is whatever
         * was put in.
         */
        public List<ClassmateList> getClassmateList() {
            return classmateList;
        }
    }

    /** 同学 */
    public static class ClassmateList implements Serializable {
        /** 用户id */
        private String id;
        /** 姓名 */
        private String name;
        /** 头像 */
        private String headimgPath;
        /** 成长值 */
        private String growth;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgPath() {
            return headimgPath;
        }

        public String getGrowth() {
            return growth;
        }
    }
}
