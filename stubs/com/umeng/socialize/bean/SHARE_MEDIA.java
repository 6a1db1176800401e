/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize), which no registry serves:
 * the platforms the app shares to and signs in with, shown by their names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only these five platforms exist here; the SDK's SHARE_MEDIA has many more.
     */
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
