/*
 * Holds one product of the points mall, with its cost, stock, type and picture, as read-only data.
 */
package com.privavan.taokeba.bean;

/**
 * 积分商城商品
 */
public class IntegralBean {

    /** 商品id */
    private String id;
    /** 商品名称 */
    private String name;
    /** 所需积分 */
    private String integral;
    /** 行高 */
    private String height;
    /** 库存数量 */
    private String storageQty;
    /** 商品类型（1 实物，需填收货地址；2 直接兑换，不显示库存） */
    private int type;
    /** 商品图片 */
    private String picPath;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntegral() {
        return integral;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Stock is a String, so callers parse it before comparing it with a number.
     */
    public String getStorageQty() {
        return storageQty;
    }

    /**
     * An unset type reads as 0, which matches neither of the documented types.
     */
    public int getType() {
        return type;
    }

    public String getPicPath() {
        return picPath;
    }
}
