/*
 * Holds one user coupon. The id, amount and expiry are read-only Strings, while sel is the only
 * writable field; it marks local selection and starts false on every new bean.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

/**
 * 用户优惠券
 */
public class CouponBean implements Serializable {

    /** 优惠券id */
    private String id;
    /** 优惠金额 */
    private String amount;
    /** 到期日期 */
    private String expiredDateDto;
    /** 是否选中（本地使用） */
    private boolean sel;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpiredDateDto() {
        return expiredDateDto;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
