/*
 * Holds one homework or test entry of a course, with its chapter, class, timing, difficulty, score
 * and teacher. Unlike most beans here, it can be built field by field through setters, so code can
 * create and fill one locally. Every value except hasCompleted is a String, including counts and
 * times, so numbers must be parsed by the caller.
 */
package com.privavan.taokeba.bean;

/**
 * 课程作业 / 测试
 */
public class HomeWorkOfCourseBean {

    /** 作业id */
    private String id;
    /** 作业名称 */
    private String name;
    /** 章节显示名称 */
    private String nameDto;
    /** 作业数量 */
    private String num;
    /** 章节id */
    private String chapterId;
    /** 章节名称 */
    private String chapterName;
    /** 班课id */
    private String classesId;
    /** 已完成人数 */
    private String completedNum;
    /** 课程id */
    private String courseId;
    /** 截止时间 */
    private String cutoffTime;
    /** 难度 */
    private String difficulty;
    /** 时长 */
    private String duration;
    /** 题目数量 */
    private String examNum;
    /** 是否已完成 */
    private boolean hasCompleted;
    /** 发布时间 */
    private String publishTime;
    /** 得分 */
    private String score;
    /** 状态 */
    private String status;
    /** 老师头像 */
    private String teacherHeadimg;
    /** 老师姓名 */
    private String teacherName;
    /** 类型（作业 / 测试） */
    private String type;

    /**
     * Setters store the given value with no validation; null is accepted and simply clears the
     * field.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameDto(String nameDto) {
        this.nameDto = nameDto;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * chapterId and chapterName are independent fields; setting one does not update the other.
     */
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public void setCompletedNum(String completedNum) {
        this.completedNum = completedNum;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCutoffTime(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExamNum(String examNum) {
        this.examNum = examNum;
    }

    /**
     * Defaults to false when never set, so an entry that was never marked counts as not completed.
     */
    public boolean getHasCompleted() {
        return hasCompleted;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Score is a String, so an empty or non-numeric value passes through unchanged; parsing is
     * left to callers.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * status and type are free text with no check against allowed values; each getter returns
     * exactly what was last set.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeacherHeadimg() {
        return teacherHeadimg;
    }

    /**
     * The avatar and the name are stored separately, and setting one leaves the other unchanged.
     */
    public void setTeacherHeadimg(String teacherHeadimg) {
        this.teacherHeadimg = teacherHeadimg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
