/*
 * Holds one points-exchange record. Product name, picture and points cost are read-only, while the
 * date, status and tracking number also have setters, so those three can be changed on an existing
 * bean.
 */
package com.privavan.taokeba.bean;

/**
 * 积分兑换记录中的商品
 */
public class ExchangeProductBean {

    /** 商品名称 */
    private String name;
    /** 商品缩略图 */
    private String thumbnailPath;
    /** 所需积分 */
    private String integral;
    /** 兑换日期 */
    private String createTime;
    /** 兑换状态 */
    private String status;
    /** 快递单号 */
    private String expressNo;

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getIntegral() {
        return integral;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpressNo() {
        return expressNo;
    }

    /**
     * Status and tracking number are plain Strings with no checks, so any value, including null,
     * is stored exactly as given.
     */
    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }
}
