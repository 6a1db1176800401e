/*
 * Read-only holder for one course review and its author. Score, anonymity flag and time are all
 * kept as Strings, and the nested User carries only a name and an avatar path.
 */
package com.privavan.taokeba.bean;

/**
 * 课程评价
 */
public class CommentOfCourseBean {

    /** 评分 */
    private String score;
    /** 是否匿名 */
    private String anonymous;
    /** 评价内容 */
    private String content;
    /** 评价时间 */
    private String createTime;
    /** 评价人 */
    private User user;

    public String getScore() {
        return score;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the nested author object, or null when none was set, so callers check it before
     * reading the name or avatar.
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
