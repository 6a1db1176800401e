/*
 * Holds one short video's id, name and playback address as read-only Strings, each null when
 * unset.
 */
package com.privavan.taokeba.bean;

/**
 * 微课视频
 */
public class WKvideoBean {

    /** 视频id */
    private String id;
    /** 视频名称 */
    private String name;
    /** 视频地址 */
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
