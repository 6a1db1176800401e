/*
 * Holds one app-wide mutable static string, CourseType, which starts empty and is shared by every
 * reader.
 */
package com.privavan.taokeba.account;

public class DataHolder  {

    /**
     * 是通过什么类型进入的学习界面
     */
    public static String CourseType="";
}
