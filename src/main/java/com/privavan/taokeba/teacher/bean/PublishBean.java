/*
 * Read-only carrier of a reply's code and msg. Nothing in this class sets either field.
 */
package com.privavan.taokeba.teacher.bean;

/**
 * 发布讨论 / 评价的返回结果
 */
public class PublishBean {

    /** 返回码 */
    private String code;
    /** 提示信息 */
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
