/*
 * Holds one news item's id, title and category name, with getters only and no setters or
 * constructor arguments.
 */
package com.privavan.taokeba.bean;

/**
 * 新闻资讯
 */
public class NewsListBean {

    /** 新闻id */
    private String id;
    /** 标题 */
    private String title;
    /** 分类名称 */
    private String categoryDto;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryDto() {
        return categoryDto;
    }
}
