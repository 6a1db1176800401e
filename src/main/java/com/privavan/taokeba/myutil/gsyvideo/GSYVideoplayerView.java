/*
 * Video player built on StandardGSYVideoPlayer with a "下载" text button pinned to its top trailing
 * corner; taps go to the ClickListener set by setCustomOnClickListener, and cloneParams carries
 * that listener along when the library copies one player's parameters to another instance.
 */
package com.privavan.taokeba.myutil.gsyvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 课程视频播放器：标准播放器加一个"下载"按钮，点击交给 setCustomOnClickListener 设置的 ClickListener
 */
public class GSYVideoplayerView extends StandardGSYVideoPlayer {

    private ClickListener clickListener;

    public interface ClickListener {
        void Click(View view);
    }

    public GSYVideoplayerView(Context context) {
        this(context, null);
    }

    public GSYVideoplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView download = new TextView(context);
        download.setText("下载");
        download.setTextColor(Color.WHITE);
        // Padding is 20 raw pixels, not dp, so its physical size varies with screen density.
        download.setPadding(20, 20, 20, 20);
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (clickListener != null) {
                    clickListener.Click(v);
                }
            }
        });
        addView(download, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setCustomOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void cloneParams(GSYVideoPlayer from, GSYVideoPlayer to) {
        // Without this copy the other instance's button would have no listener; the casts require
        // both players to be this class.
        super.cloneParams(from, to);
        ((GSYVideoplayerView) to).clickListener = ((GSYVideoplayerView) from).clickListener;
    }
}
