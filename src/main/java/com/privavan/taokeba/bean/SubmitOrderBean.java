/*
 * Carries the fields of one course order submission as Strings, plus a list of class code and
 * quantity pairs, and also holds values that come back afterwards, such as the order id and pay
 * amount per their comments. Each getter returns exactly what its setter stored, with no
 * validation or conversion, so a value never set stays null.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：Description 提交订单参数
 */


public class SubmitOrderBean implements Serializable{
    //课程id
    private String courseId;
    //课程数量
    private String quantity;
    //是否使用优惠券：0 未使用, 1 使用
    private String useCoupon;
    //优惠券id
    private String userCouponId;
    //支付方式（1支付宝：2 余额；3微信）
    private String paymentType;
    //购买方式（0单独购买，1 准备转发）
    private String buyType;
    //运费
    private String freight;
    //用户选择的还勤地址ID
    private String userAddressId;
    //班课列表
    private List<ClassesList> classesList;

    /** 提交课程订单完成后，返回的订单id*/
    private String id;
    /** 订单支付金额*/
    private String payAmount;

    /**
     * Trade number kept beside the order id; the bean copies neither into the other.
     */
    private String tradeNo;

    /**
     * Order text for the Alipay payment type (paymentType "1" per its comment), stored and
     * returned unchanged.
     */
    private String aliPayOrderString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(String useCoupon) {
        this.useCoupon = useCoupon;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBuyType() {
        return buyType;
    }

    /**
     * Buy mode as text, "0" or "1" per the field comment; the value is not checked here.
     */
    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getAliPayOrderString() {
        return aliPayOrderString;
    }

    public void setAliPayOrderString(String aliPayOrderString) {
        this.aliPayOrderString = aliPayOrderString;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits by the caller change this bean;
     * null until set.
     */
    public List<ClassesList> getClassesList() {
        return classesList;
    }

    public void setClassesList(List<ClassesList> classesList) {
        this.classesList = classesList;
    }

    /**
     * One entry per class, a code and its quantity, both as text; it is static so it can be
     * created without an outer instance, and Serializable because serializing the outer bean also
     * writes each list element.
     */
    public static class ClassesList implements Serializable{
        private String code; //课程code编码
        private String quantity; //课程数量


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

}
