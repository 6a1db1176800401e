/*
 * Holds one chapter and its list of sections as read-only data. Neither class has a constructor or
 * setter, so each getter returns null until its field is written from outside these methods, for
 * example by reflection. Every flag on a section (open, read, courseware, case, video, reading) is
 * a String rather than a boolean, so callers compare text instead of testing truth. Only the
 * nested Sections is Serializable; ChapterBean itself is not.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程章节
 */
public class ChapterBean {

    /** 章节id */
    private String id;
    /** 章节名称 */
    private String name;
    /** 章节显示名称（如 第一章 xxx） */
    private String nameDto;
    /** 小节列表 */
    private List<Sections> sections;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameDto() {
        return nameDto;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change this bean; null
     * when no list was set.
     */
    public List<Sections> getSections() {
        return sections;
    }

    /**
     * 小节（下载缓存时作为 extra 保存，需可序列化）
     */
    public static class Sections implements Serializable {
        /** 小节id */
        private String id;
        /** 小节显示名称 */
        private String nameDto;
        /** 是否开放 */
        private String isOpen;
        /** 是否已读 */
        private String hasRead;
        /** 是否有课件 */
        private String hasPpt;
        /** 是否有案例 */
        private String hasCase;
        /** 是否有视频 */
        private String hasVideo;
        /** 是否有拓展阅读 */
        private String hasExpand;

        public String getId() {
            return id;
        }

        public String getNameDto() {
            return nameDto;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public String getHasRead() {
            return hasRead;
        }

        public String getHasPpt() {
            return hasPpt;
        }

        public String getHasCase() {
            return hasCase;
        }

        public String getHasVideo() {
            return hasVideo;
        }

        public String getHasExpand() {
            return hasExpand;
        }
    }
}
