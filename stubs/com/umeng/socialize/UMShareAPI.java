/*
 * Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize), which no registry serves: a service,
 * not rebuilt. No share client (QQ, WeChat, Weibo) is installed on this machine, so a sign-in starts and
 * then fails with that reason.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Signs in with the platform's client and fetches the user's profile. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + "：未安装客户端"));
    }

    /** The answer of a share or sign-in client; none is installed here, so there is nothing to take in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
