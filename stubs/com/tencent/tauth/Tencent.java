/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which no registry serves: a plain stand-in.
 * The app only makes the instance; QQ sign-in itself goes through the Umeng stand-in.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }
}
