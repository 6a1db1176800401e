/*
 * Delegates to MD5.getMD5_32 unchanged; any upper-casing is left to callers.
 */
package com.privavan.taokeba.myutil.view;

import com.privavan.taokeba.myutil.MD5;

public class Md5Util {

    /** 32位小写MD5（微信支付签名再转大写） */
    public static String md5Encode(String str) {
        return MD5.getMD5_32(str);
    }
}
