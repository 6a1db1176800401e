/*
 * Runs once per process start: it initializes the utility library and Hawk storage, then, if a
 * saved "usersession" entry exists, copies its id, token and login type into AppUtil's static
 * fields so later screens start out as the stored user.
 */
package com.privavan.taokeba;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lemon.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.privavan.taokeba.myutil.AppUtil;

/**
 * 应用入口：初始化工具库，恢复登录状态
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // Hawk must be built before the contains/get calls below, which read the stored session.
        Hawk.init(this).build();
        //恢复上次登录的用户
        if (Hawk.contains("usersession")) {
            JSONObject user = JSONObject.parseObject(Hawk.get("usersession"));
            AppUtil.userId = user.getString("id");
            AppUtil.userToken = user.getString("token");
            // Only the type string "2" maps to teacher; any other value, including a missing one,
            // maps to student.
            AppUtil.loginType = "2".equals(user.getString("type")) ? "teacher" : "student";
        }
    }
}
