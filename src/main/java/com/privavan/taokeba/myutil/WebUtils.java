/*
 * Opens web pages in WebViewEveryOneActivity, either directly through jumpWeb or after asking the
 * server for the address. getServiceUrl sends a signed GET with user id and timestamp, and on code
 * "200" hands data.url and the title to jumpWeb; any other code shows the server's msg as a toast.
 */
package com.privavan.taokeba.myutil;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;

/**
 * 打开网页
 */
public class WebUtils {

    /**
     * 向服务器取页面地址（如 "frontAboutUs.action" 返回 data.url），再打开
     */
    public static void getServiceUrl(final Activity activity, String actionName, final String title) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers the action name without its .action suffix: for
        // "frontAboutUs.action" it hashes "frontAboutUs" plus timestamp plus token.
        String sign = AppUtil.toSign(actionName.replace(".action", ""), timestamp);
        OkGo.<String>get(AppUtil.MyURL + actionName)
                .tag(activity)
                .params("uid", AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json = JSONObject.parseObject(response.body());
                        // code is read as text, so both "200" and a numeric 200 in the response
                        // match.
                        if (json.getString("code").equals("200")) {
                            jumpWeb(activity, json.getJSONObject("data").getString("url"), title);
                        } else {
                            ToastUtils.showMessage(activity, json.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 在网页界面打开 url
     */
    public static void jumpWeb(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewEveryOneActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
