/*
 * Holds process-wide static state: the server base addresses, the logged-in user's id and token,
 * and the login type; toSign derives request signatures from whatever token is current.
 */
package com.privavan.taokeba.myutil;

/**
 * 全局地址与登录状态
 */
public class AppUtil {

    /** 网页地址（front/…、web/…） */
    public static String URL = "http://127.0.0.1:8080/";
    /** 接口地址（xxx.action） */
    public static String MyURL = URL + "app/";

    public static String userId = "";
    public static String userToken = "";
    /** student / teacher */
    public static String loginType = "student";
    /** 第三方登录类型 1微信 2QQ */
    public static String DSFloginType = "";

    /**
     * 接口签名：MD5(接口名 + 时间戳 + token)
     */
    public static String toSign(String action, String timestamp) {
        // userToken is read at call time, so a signature made before login carries no token.
        return MD5.getMD5_32(action + timestamp + userToken);
    }
}
