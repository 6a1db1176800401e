/*
 * Holds one course entry as a plain serializable data holder: every attribute, including counts,
 * prices, scores and flags, is kept as a String and passed through its getter and setter
 * unchanged, with no parsing, defaults or checks. Course details, purchase and favourite flags,
 * and class figures such as total slots, enrolled and attended counts sit side by side in one
 * object. Fields start as null, and toString prints each of them in declaration order for logging.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

/**
 * 描述：Description 我的（学习）课程
 */


public class MyCourseBean implements Serializable{

    /** 课程ID */
    private String id;
    /** 课程名称 */
    private String name;
    /** 课程类别 （1录播,2直播,3专属录播,4专属直播,5班课录播直播通道 ,6面授课程,7教材 ）*/
    private String type;
    /** 课程分类 （1K12课程,2编程课程,3语文,4数学,5英语,6物理,7化学,8生物,9政治,10地理,11历史） */
    private String category;
    /** 课程作者 */
    private String author;
    /** 版本（如果是面授课程：值为1 后台没有位置设 非面授课程：值为2 可以设置位置）*/
    private String textbook;
    /** 课程缩略图的图片id */
    private String thumbnailPath;
    /**
     * Second thumbnail value stored beside thumbnailPath; the bean keeps the two apart and relates
     * them in no way.
     */
    private String thumbnail2Path;
    /** 课程价格 */
    private String price;
    /** 图片列表ID json数组格式的图片id*/
    private String picPath;
    /**
     * Second picture value stored beside picPath, handled the same way with its own accessor pair.
     */
    private String pic2Path;
    /** 完成章节数量 */
    private String completeChapterNum;
    /** 章节数量*/
    private String chapterNum;
    /** 课程评分*/
    private String score;
    /** 课程简介*/
    private String introduce;
    /** 作者简介*/
    private String authorIntroduce;
    /** 出版社*/
    private String publisher;
    /** 是否上架（0 不上架, 1 上架）*/
    private String status;
    /** 课程总浏览量*/
    private String visitedNum;
    /** 课程总收藏量*/
    private String collectedNum;
    /** 评论数量*/
    private String commentNum;
    /** 购买数*/
    private String buyNum;
    /** 上传时间*/
    private String createTime;

    /** 是否已购买*/
    private String userHasBuy;

    /** 行高*/
    private String height;

    /** 班课ID*/
    private String classId;

    /** 班课code*/
    private String classCode;

    /** 班课总名额*/
    private String quantity;

    /** 班课已经报名数量*/
    private String classQuantity;

    /** 班课已经出勤数量*/
    private String attendQuantity;

    /** 考勤码*/
    private String exchangeCode;


    /** 课程是否收藏*/
    private String userHasCollected;

    /**
     * Returns the enrolled count exactly as set, for example "12" as text rather than a number;
     * null if it was never set.
     */
    public String getClassQuantity() {
        return classQuantity;
    }

    public void setClassQuantity(String classQuantity) {
        this.classQuantity = classQuantity;
    }

    public String getUserHasCollected() {
        return userHasCollected;
    }

    /**
     * Stores the favourite flag as given; no value range is enforced, so any text is accepted.
     */
    public void setUserHasCollected(String userHasCollected) {
        this.userHasCollected = userHasCollected;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Total slots of the class; this bean never compares it with classQuantity or attendQuantity.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAttendQuantity() {
        return attendQuantity;
    }

    public void setAttendQuantity(String attendQuantity) {
        this.attendQuantity = attendQuantity;
    }

    /**
     * Attendance code as stored; it is a separate field from classCode and the two are never
     * combined here.
     */
    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAuthorIntroduce() {
        return authorIntroduce;
    }

    public void setAuthorIntroduce(String authorIntroduce) {
        this.authorIntroduce = authorIntroduce;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Listing flag as text, "0" or "1" per the field comment, so a check has to compare strings,
     * e.g. "1".equals(getStatus()), not numbers.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitedNum() {
        return visitedNum;
    }

    public void setVisitedNum(String visitedNum) {
        this.visitedNum = visitedNum;
    }

    public String getCollectedNum() {
        return collectedNum;
    }

    public void setCollectedNum(String collectedNum) {
        this.collectedNum = collectedNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Purchase flag kept as raw text; its accepted values are neither defined nor checked in this
     * class.
     */
    public String getUserHasBuy() {
        return userHasBuy;
    }

    public void setUserHasBuy(String userHasBuy) {
        this.userHasBuy = userHasBuy;
    }

    /**
     * Row height per the field comment, held as a String, so any arithmetic on it needs parsing
     * first; null until set.
     */
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Course id as text; MyCourseBean does not override equals or hashCode, so two beans with the
     * same id are still unequal.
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

    /**
     * Returns the category code as text, e.g. "2" for a live course per the field comment, not an
     * int or enum.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Per the field comment, "1" marks a face-to-face course with no position setting and "2" any
     * other course.
     */
    public String getTextbook() {
        return textbook;
    }

    public void setTextbook(String textbook) {
        this.textbook = textbook;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Price kept as text, so no rounding or currency handling happens in this class.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    /**
     * Completed chapters as text; held apart from chapterNum, and nothing here derives progress
     * from the pair.
     */
    public String getCompleteChapterNum() {
        return completeChapterNum;
    }

    public void setCompleteChapterNum(String completeChapterNum) {
        this.completeChapterNum = completeChapterNum;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    /**
     * Accepts any text, including null or "0"; no relation to completeChapterNum is enforced.
     */
    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getThumbnail2Path() {
        return thumbnail2Path;
    }

    public void setThumbnail2Path(String thumbnail2Path) {
        this.thumbnail2Path = thumbnail2Path;
    }

    public String getPic2Path() {
        return pic2Path;
    }

    public void setPic2Path(String pic2Path) {
        this.pic2Path = pic2Path;
    }

    /**
     * Builds one line from every field in declaration order, each value in single quotes; a null
     * field prints as 'null', so a bean with only id "7" set begins MyCourseBean{id='7',
     * name='null', ...
     */
    @Override
    public String toString() {
        return "MyCourseBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", author='" + author + '\'' +
                ", textbook='" + textbook + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", thumbnail2Path='" + thumbnail2Path + '\'' +
                ", price='" + price + '\'' +
                ", picPath='" + picPath + '\'' +
                ", pic2Path='" + pic2Path + '\'' +
                ", completeChapterNum='" + completeChapterNum + '\'' +
                ", chapterNum='" + chapterNum + '\'' +
                ", score='" + score + '\'' +
                ", introduce='" + introduce + '\'' +
                ", authorIntroduce='" + authorIntroduce + '\'' +
                ", publisher='" + publisher + '\'' +
                ", status='" + status + '\'' +
                ", visitedNum='" + visitedNum + '\'' +
                ", collectedNum='" + collectedNum + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", buyNum='" + buyNum + '\'' +
                ", createTime='" + createTime + '\'' +
                ", userHasBuy='" + userHasBuy + '\'' +
                ", height='" + height + '\'' +
                ", classId='" + classId + '\'' +
                ", classCode='" + classCode + '\'' +
                ", quantity='" + quantity + '\'' +
                ", classQuantity='" + classQuantity + '\'' +
                ", attendQuantity='" + attendQuantity + '\'' +
                ", exchangeCode='" + exchangeCode + '\'' +
                ", userHasCollected='" + userHasCollected + '\'' +
                '}';
    }
}
