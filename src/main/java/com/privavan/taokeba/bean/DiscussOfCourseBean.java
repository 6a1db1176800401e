/*
 * Holds one course discussion entry and its poster as read-only data. parentId holds the id of the
 * entry it sits under, and masterUsername names the user being replied to. All values are Strings,
 * including the time, and the nested User carries only a name and an avatar path.
 */
package com.privavan.taokeba.bean;

/**
 * 课程讨论
 */
public class DiscussOfCourseBean {

    /** 讨论id */
    private String id;
    /** 课程id */
    private String courseId;
    /** 上级讨论id */
    private String parentId;
    /** 讨论内容 */
    private String content;
    /** 发布时间 */
    private String createTime;
    /** 被回复人的用户名 */
    private String masterUsername;
    /** 发布人 */
    private User user;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMasterUsername() {
        return masterUsername;
    }

    /**
     * Returns the nested poster, or null when none was set, so callers check it before reading the
     * name or avatar.
     */
    public User getUser() {
        return user;
    }

    public static class User {
        /** 用户名 */
        private String name;
        /** 头像 */
        private String headimgPath;

        public String getName() {
            return name;
        }

        public String getHeadimgPath() {
            return headimgPath;
        }
    }
}
