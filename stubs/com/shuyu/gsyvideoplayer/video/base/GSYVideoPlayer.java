/*
 * Stand-in for GSYVideoPlayer's base player view (com.shuyu.gsyvideoplayer), which no registry serves:
 * a renderer, not rebuilt. A FrameLayout that keeps the URL, title and settings it is given, with the
 * back, title, full-screen and lock controls; the full-window player is a copy laid over the activity.
 * Nothing plays on this machine.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Keeps what setUp and the setters give it and plays nothing, so onVideoResume and release return
 * at once, unlike GSYVideoPlayer, whose player plays, resumes and releases the video. The
 * full-window player is a new instance of the same class, made through its Context-only
 * constructor (a subclass without one throws IllegalStateException), filled by cloneParams, added
 * over android.R.id.content and removed by its own back or full-screen button. Landscape in
 * onConfigurationChanged opens it and portrait closes it. The orientationUtils argument is not
 * read.
 */
public abstract class GSYVideoPlayer extends FrameLayout {
    protected String mUrl;
    protected boolean mCacheWithPlay;
    protected String mTitle;
    protected boolean mNeedLockFull;
    protected int mEnlargeImageRes;
    protected boolean mLockCurScreen;
    protected GSYSampleCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;

    protected final ImageView mBackButton;
    protected final TextView mTitleTextView;
    protected final ImageView mFullscreenButton;
    protected final ImageView mLockScreen;

    private GSYVideoPlayer mFullPlayer;     // the full-window copy while it is shown
    private GSYVideoPlayer mSmallPlayer;    // on the copy: the player it was made from
    private boolean mHideActionBar;
    private boolean mHideStatusBar;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = Math.round(40 * getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setContentDescription("返回");
        top.addView(mBackButton, new LinearLayout.LayoutParams(size, size));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setContentDescription("全屏");
        addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        TextView fullscreenWord = new TextView(context); // the button's word, over its image; taps pass through
        fullscreenWord.setText("全屏");
        fullscreenWord.setTextColor(Color.BLACK);
        fullscreenWord.setGravity(Gravity.CENTER);
        addView(fullscreenWord, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));

        mLockScreen = new ImageView(context);
        mLockScreen.setContentDescription("锁定");
        mLockScreen.setVisibility(GONE);
        mLockScreen.setOnClickListener(v -> {
            mLockCurScreen = !mLockCurScreen;
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        });
        addView(mLockScreen, new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        mFullscreenButton.setImageResource(enlargeImageRes);
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** The full-window player while it is shown, else null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullPlayer;
    }

    // 没有播放器内核：暂停、恢复、释放都无事可做
    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void release() {
    }

    /**
     * Lays a copy of this player over the whole activity; its back and full-screen buttons close it.
     * actionBar/statusBar: hide the action bar / the status bar while it is shown.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mFullPlayer != null) {
            return mFullPlayer;
        }
        Activity activity = (Activity) context;
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the full-window player", e);
        }
        cloneParams(this, full);
        full.mSmallPlayer = this;
        full.mHideActionBar = actionBar;
        full.mHideStatusBar = statusBar;
        full.mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        full.mBackButton.setOnClickListener(v -> full.quitFullscreen());
        full.mFullscreenButton.setOnClickListener(v -> full.quitFullscreen());
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar && bar != null) {
            bar.hide();
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullPlayer = full;
        return full;
    }

    /** Landscape opens the full-window player, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, true, true);
        } else if (mFullPlayer != null) {
            mFullPlayer.quitFullscreen();
        }
    }

    /** Copies what the player was given to its full-window copy. */
    protected void cloneParams(GSYVideoPlayer from, GSYVideoPlayer to) {
        to.setUp(from.mUrl, from.mCacheWithPlay, from.mTitle);
        to.mNeedLockFull = from.mNeedLockFull;
        if (from.mEnlargeImageRes != 0) {
            to.setEnlargeImageRes(from.mEnlargeImageRes);
        }
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
    }

    private void quitFullscreen() {
        Activity activity = (Activity) getContext();
        ((ViewGroup) getParent()).removeView(this);
        mSmallPlayer.mFullPlayer = null;
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (mHideActionBar && bar != null) {
            bar.show();
        }
        if (mHideStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }
}
