/*
 * Holds one extended-reading item as read-only data. It can carry a file address in url, text in
 * content, or both; each field is null when absent.
 */
package com.privavan.taokeba.bean;

/**
 * 拓展阅读
 */
public class ExpandListBean {

    /** 拓展阅读id */
    private String id;
    /** 名称 */
    private String name;
    /** 文件地址 */
    private String url;
    /** 文字内容 */
    private String content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
