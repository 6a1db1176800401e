/*
 * Stand-in for PayAndroid's WXPay (com.tsy.sdk.pay, tsy12321), which no registry serves: a billing
 * stand-in that answers unpaid. The WeChat SDK (served) gives the IWXAPI and says whether WeChat is
 * installed; it is not on this machine, so a payment ends with the not-installed error. Only a test's
 * own call to setNextPaymentSucceedsForTest(true) makes the next payment succeed.
 */
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
    // error codes given to WXPayResultCallBack.onError
    private static final int NO_OR_LOW_WX = 1;      // 未安装微信或微信版本过低
    private static final int ERROR_PAY_PARAM = 2;   // 参数错误
    private static final int ERROR_PAY = 3;         // 支付失败

    private static WXPay instance;
    private static boolean nextPaymentSucceeds;

    private final IWXAPI wxApi;
    /** Set when a WeChat sign-in came back; the login screen reads and clears it. */
    public boolean login;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error);

        void onCancel();
    }

    private WXPay(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
    }

    public static void init(Context context, String wxAppId) {
        if (instance == null) {
            instance = new WXPay(context.getApplicationContext());
        }
        if (wxAppId != null) {
            instance.wxApi.registerApp(wxAppId);
        }
    }

    public static WXPay getInstance() {
        return instance;
    }

    /** For tests only: whether the next payment succeeds (default: no payment succeeds). */
    public static void setNextPaymentSucceedsForTest(boolean succeeds) {
        nextPaymentSucceeds = succeeds;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    /** payParam: JSON with appid, partnerid, prepayid, noncestr, timestamp, package and sign. */
    public void doPay(String payParam, WXPayResultCallBack callback) {
        if (!validParam(payParam)) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        if (nextPaymentSucceeds) {
            nextPaymentSucceeds = false;
            callback.onSuccess();
            return;
        }
        // 没有微信支付可用：未安装时报未安装，否则支付失败
        callback.onError(wxApi.isWXAppInstalled() ? ERROR_PAY : NO_OR_LOW_WX);
    }

    private static boolean validParam(String payParam) {
        try {
            JSONObject param = new JSONObject(payParam);
            for (String key : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp", "package", "sign"}) {
                if (TextUtils.isEmpty(param.optString(key))) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
