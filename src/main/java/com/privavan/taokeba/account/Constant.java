/*
 * Shared string constants used as keys: a general data key, a first-launch flag, and the title and
 * URL passed when opening a page.
 */
package com.privavan.taokeba.account;

public class Constant {

    public static final String DATA="data";
    //判断是否是第一次启动APP
    public static final String IS_FIRST="is_first";

    //-----------------------跳转页面传参---
    public static final String TITLE="title";
    public static final String URL="url";


}
