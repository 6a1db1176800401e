/*
 * Plays one video from the "videoUrl" extra in a GSYVideoplayerView set to cache while it plays.
 * OrientationUtils stays disabled until onPrepared, so rotation and fullscreen take effect only
 * once playback starts; the lock button toggles it afterwards. Pause and resume go to getCurPlay,
 * which returns the fullscreen window player when there is one and the inline view otherwise.
 * Release and configuration handling happen only if playback ever reached onPrepared.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.gsyvideo.GSYVideoplayerView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 跳转视频播放器  视频Activity
 */
public class VideoCacheActivity extends AppCompatActivity {

    /**
     * Set true once in onPrepared and never reset. It gates release in onDestroy and the
     * forwarding of configuration changes.
     */
    private boolean isPlay;

    /**
     * True between onPause and onResume, during which configuration changes are not passed to the
     * player.
     */
    private boolean isPause;

    public GSYVideoplayerView gsyVideoplayerView;

    private OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_videoplay);
        if (!AppActivityManag.activityList.contains(this))
            AppActivityManag.addActivity(this);

        initView();

    }

    private void initView() {

        gsyVideoplayerView = findViewById(R.id.video_player);

        String urldz = getIntent().getStringExtra("videoUrl");

        // videoName becomes the player title, although the inline title view is hidden later in
        // initVideo.
        String videoName = getIntent().getStringExtra("videoName");

        initVideo(urldz, videoName);

    }


    /**
     * 初始化视头。。。
     */
    private void initVideo(String url, String videoName) {
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, gsyVideoplayerView);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        //配置播放器的内容
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures are on, controls hide after 800 ms, the seek ratio is 1, playback caches
        // while it streams, and a lock button appears in fullscreen.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setDismissControlTime(800)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(videoName)
                .setEnlargeImageRes(R.mipmap.video_fullscreen)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen and pressing back both call backToProtVideo, so the
                        // orientation helper is restored the same way on either path.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the screen is locked, automatic rotation is turned off; unlocking turns it
                // back on.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        })
                .build(gsyVideoplayerView);//内部设置更多东西。。。

        // resolveByClick runs on the helper before the player opens its fullscreen window, with
        // both boolean flags passed as true.
        gsyVideoplayerView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                gsyVideoplayerView.startWindowFullscreen(VideoCacheActivity.this, true, true);
            }
        });
        // The inline player hides its title and back button; the activity handles back through
        // onBackPressed.
        gsyVideoplayerView.getTitleTextView().setVisibility(View.GONE);
        gsyVideoplayerView.getBackButton().setVisibility(View.GONE);


        gsyVideoplayerView.setBottomShowProgressBarDrawable(
                getResources().getDrawable(R.drawable.video_new_seekbar_progress),
                getResources().getDrawable(R.drawable.video_new_seekbar_thumb));

        gsyVideoplayerView.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_seekbar_progress));

        // Registered with an empty body, so these custom clicks do nothing.
        gsyVideoplayerView.setCustomOnClickListener(new GSYVideoplayerView.ClickListener() {
            @Override
            public void Click(View v) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // getCurPlay makes sure the pause reaches the fullscreen player when it is the one
        // showing.
        getCurPlay().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        getCurPlay().onVideoResume();
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        // The player is released only if it was prepared; a video that never prepared is not
        // released here.
        super.onDestroy();
        if (isPlay) {
            getCurPlay().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded only after playback has started and while the
        // activity is not paused.
        if (isPlay) {
            if (!isPause) {
                gsyVideoplayerView.onConfigurationChanged(this, newConfig, orientationUtils);
            }

        }

    }

    /**
     * Prefers the fullscreen window player if one exists, otherwise returns the inline view.
     */
    private GSYVideoPlayer getCurPlay() {
        if (gsyVideoplayerView.getFullWindowPlayer() != null) {
            return gsyVideoplayerView.getFullWindowPlayer();
        }
        return gsyVideoplayerView;
    }
}
