/*
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer), which no registry serves:
 * the player's events the app overrides, each doing nothing unless overridden.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    /** The media is ready to play (never here: nothing plays on this machine). */
    public void onPrepared(String url, Object... objects) {
    }

    /** The full-window player was closed; objects are the title and the player. */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
