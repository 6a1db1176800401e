/*
 * Stand-in for PayAndroid's Alipay (com.tsy.sdk.pay, tsy12321), which no registry serves: a billing
 * stand-in that answers unpaid. There is no Alipay client or server to reach from this machine, so a
 * payment fails (with a network error; a pay error when there is no order). Only a test's own call to
 * setNextPaymentSucceedsForTest(true) makes the next payment succeed.
 */
package com.tsy.sdk.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

public class Alipay {
    // error codes given to AlipayResultCallBack.onError
    private static final int ERROR_PAY = 2;       // 支付码支付失败
    private static final int ERROR_NETWORK = 3;   // 网络连接错误

    private static boolean nextPaymentSucceeds;

    private final String orderInfo;
    private final AlipayResultCallBack callback;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error);

        void onCancel();
    }

    public Alipay(Activity activity, String orderInfo, AlipayResultCallBack callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    /** For tests only: whether the next payment succeeds (default: no payment succeeds). */
    public static void setNextPaymentSucceedsForTest(boolean succeeds) {
        nextPaymentSucceeds = succeeds;
    }

    public void doPay() {
        if (TextUtils.isEmpty(orderInfo)) {
            callback.onError(ERROR_PAY);
            return;
        }
        if (nextPaymentSucceeds) {
            nextPaymentSucceeds = false;
            callback.onSuccess();
            return;
        }
        callback.onError(ERROR_NETWORK);
    }
}
