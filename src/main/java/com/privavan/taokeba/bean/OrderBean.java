/*
 * Holds one order for display as read-only data. status, courseType and useCoupon are coded
 * Strings whose codes are listed on the fields, so callers compare them against text such as "1"
 * rather than numbers. isoff is the only boolean and reads false when unset.
 */
package com.privavan.taokeba.bean;

/**
 * 我的订单
 */
public class OrderBean {

    /** 课程缩略图 */
    private String thumbnailPath;
    /** 课程名称 */
    private String courseName;
    /** 教材 */
    private String textbook;
    /** 作者 */
    private String author;
    /** 订单状态（1 未付款, 2 已付款, 3 已完成, 4 已取消, 7 审核未通过） */
    private String status;
    /** 是否线下付款（需审核） */
    private boolean isoff;
    /** 课程单价 */
    private String coursePrice;
    /** 购买数量 */
    private String quantity;
    /** 订单号 */
    private String tradeNo;
    /** 快递公司 */
    private String express;
    /** 快递单号 */
    private String expressNo;
    /** 实付金额 */
    private String payAmount;
    /** 课程类型（1 基础课, 2 专业课, 3 实训课） */
    private String courseType;
    /** 是否使用优惠券：0 未使用, 1 使用 */
    private String useCoupon;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTextbook() {
        return textbook;
    }

    public String getAuthor() {
        return author;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The getter is named isIsoff because the field name itself already begins with "is".
     */
    public boolean isIsoff() {
        return isoff;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getExpress() {
        return express;
    }

    public String getExpressNo() {
        return expressNo;
    }

    /**
     * payAmount is stored apart from coursePrice and quantity, and nothing here derives one from
     * the others or checks that they agree.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getUseCoupon() {
        return useCoupon;
    }
}
