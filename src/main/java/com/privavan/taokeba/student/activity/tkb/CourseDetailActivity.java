/*
 * Runs a course's detail screen: a five-tab pager of fragments below a header frame whose content
 * is swapped between a cover image, a video player, a document reader and a homework panel, and
 * many fields are public so other code can read or set them. onCreate reads course and class
 * identifiers from the launching intent, then initView inflates the header views before initData
 * builds the pager and places the cover image. initVideo sets up playback, and the player's custom
 * button gets storage permission and downloads the video and course picture; a local database row
 * is written only once both have finished. Taps on the header button branch on login type and
 * homework status to open exam, publishing or results screens, and the share icon fetches share
 * data from the server before opening a share panel.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.gxz.PagerSlidingTabStrip;
import com.privavan.taokeba.R;
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.activity.BasesActivity;
import com.privavan.taokeba.bean.ChapterBean;
import com.privavan.taokeba.bean.HomeworkCreateDtoList;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.PermissiondeniedUtil;
import com.privavan.taokeba.myutil.SQLiteUtils;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.myutil.gsyvideo.GSYVideoplayerView;
import com.privavan.taokeba.student.activity.examination.ExaminationActivity;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.privavan.taokeba.student.adapter.MyCourseDetailPagerAdapter;
import com.privavan.taokeba.teacher.activity.ClassResultsActivity;
import com.privavan.taokeba.teacher.activity.FaBuHomeWorkActivity;
import com.privavan.taokeba.teacher.activity.FaBuTestActivity;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.lemon.utils.EncryptUtils;
import com.lemon.utils.FileUtils;
import com.lemon.utils.SDCardUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.mingle.widget.LoadingView;
import com.orhanobut.hawk.Hawk;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Listens for PDF page changes, view clicks and document reader callbacks itself, so it is passed
 * as the listener in each of those places.
 */
public class CourseDetailActivity extends BasesActivity implements OnPageChangeListener, View.OnClickListener, TbsReaderView.ReaderCallback {
    private static final String TAG = CourseDetailActivity.class.getSimpleName();
    private ImageView iv_foodback;
    private PagerSlidingTabStrip tabs_course;
    private ViewPager viewpager;
    private MyCourseDetailPagerAdapter myCourseDetailPagerAdapter;
    private PDFView pdfView;
    private NumberProgressBar number_progress_bar;
    private LinearLayout ll_jiazai;
    private View view_pdf;
    public GSYVideoplayerView gsyVideoplayerView;
    /**
     * Becomes true only in the player's onPrepared callback; onDestroy releases the player and
     * onConfigurationChanged forwards rotation only when it is set.
     */
    private boolean isPlay;
    /**
     * Set by onPause and removeAllViews and cleared by onResume, so rotation is not passed to a
     * player that has been paused or taken out of the header.
     */
    private boolean isPause;
    public WebView webView;
    private OrientationUtils orientationUtils;
    private Context context;
    public String courseId = "";
    public String courseName = "";
    private String localImageUrl;
    private String localVideoUrl;
    private String videoName = "";//视频下载对标识
    public String homeworkoftestId = "";//功能id(课后作业id,测试id)
    public String homeworkoftestType = "";//判断是测试还是课后作业(1:课后作业 other:测试)
    private TbsReaderView mTbsReaderView;
    private LoadingView loadView;
    private String sourceUrl = "";
    public String name;

    public boolean hasCompleted;
    public TextView tv_title;
    public TextView tv_button;
    public View view_homework;
    public MyCourseBean myCourseBean = null;
    public List<ChapterBean> chapterList = new ArrayList<>();
    public ChapterBean.Sections chapterBean = null;
    public String classCode = "";
    public String classId = "";
    public int homeoftestcomplete = 0;
    public String chapterId = "";
    /**
     * Kept as a string, not a boolean: only an exact "false" blocks the task tab, and a non-empty
     * intent extra replaces it.
     */
    public String hasBuy = "false";
    public String homeworkStaus = "";
    private View detailHead;
    public View web_view;
    public FrameLayout fl_head;
    public View view_gsy;
    public ImageView img_detailHead;
    public ImageView img_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // Guards against adding the same activity to the shared list twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // Must exist before initView, which adds this reader view into the web header container.
        mTbsReaderView = new TbsReaderView(this, this);
        courseId = getIntent().getStringExtra("courseId");
        courseName = getIntent().getStringExtra("courseName");
        classCode = getIntent().getStringExtra("classCode");
        classId = getIntent().getStringExtra("classId");
        String stringExtra = getIntent().getStringExtra("hasBuy");
        if (!TextUtils.isEmpty(stringExtra)) {
            hasBuy = stringExtra;
        }
        // initView must run first because initData uses the pager, tab strip and header frame it
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.atk_course_detail));
        list.add(getString(R.string.atk_course_chapter));
        list.add(getString(R.string.atk_course_task));
        list.add(getString(R.string.atk_course_discuss));
        list.add(getString(R.string.atk_course_evaluate));

        myCourseDetailPagerAdapter = new MyCourseDetailPagerAdapter(getSupportFragmentManager(), list);
        viewpager.setAdapter(myCourseDetailPagerAdapter);
        tabs_course.setViewPager(viewpager);
        tabs_course.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Position 2 is the third label, the task tab. Checked on every scroll callback
                // rather than on selection, so the pager is pushed back to the first tab while it
                // is still moving. Unpurchased courses are always bounced, and purchased ones are
                // also bounced when DataHolder.CourseType is "FindCourse".
                if (i == 2) {
                    if (hasBuy.equals("false")) {
                        viewpager.setCurrentItem(0);
                        new PromptDialog(CourseDetailActivity.this).showWarn("您还未购买该课程，只能体验试读章节，赶快去购买吧。");
                    } else {
                        if (DataHolder.CourseType.equals("FindCourse")) {
                            viewpager.setCurrentItem(0);
                            new PromptDialog(CourseDetailActivity.this).showWarn("请在我的课程相应书籍下查看内容");
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Going back to the first tab restores the cover image; removeAllViews also pauses
                // any video that was showing.
                if (i == 0) {
                    detailHead = img_detailHead;
                    removeAllViews();
                    fl_head.addView(detailHead);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewpager.setCurrentItem(0);
        // A limit of five keeps all five tab fragments alive, so switching tabs does not rebuild
        // them.
        viewpager.setOffscreenPageLimit(5);
        tabs_course.setZoomMax(0);
        tabs_course.setShouldExpand(true);
        // The cover image view is created only now, after the listener is registered; the listener
        // reads the field when it fires, not when it is built.
        img_detailHead = new ImageView(this);
        img_detailHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        img_detailHead.setScaleType(ImageView.ScaleType.FIT_XY);
        detailHead = img_detailHead;
        fl_head.addView(detailHead);
    }

    /**
     * Empties the header and pauses the current player (the full-window one if it is open),
     * marking it paused so a rotation is not forwarded. Callers add the new header view after
     * this.
     */
    public void removeAllViews() {
        fl_head.removeAllViews();
        getCurPlay().onVideoPause();
        isPause = true;
    }

    /**
     * Stores the URL, videoName and name so a later download tap and the database row use the same
     * values. Orientation handling starts disabled and is turned on only when the video is
     * prepared, so rotating before playback does nothing.
     */
    public void initVideo(String sourceUrl, String videoName, String name) {
        this.name = name;
        this.sourceUrl = sourceUrl;
        this.videoName = videoName;
        orientationUtils = new OrientationUtils(this, gsyVideoplayerView);
        orientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Playback caches while it plays, and full screen shows a lock button; while locked, the
        // lock listener disables orientation changes.
        gsyVideoOption.setDismissControlTime(800)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(sourceUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(videoName)
                .setEnlargeImageRes(R.mipmap.video_fullscreen)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(gsyVideoplayerView);
        // Rotates first, then opens the full-window player; from then on getCurPlay returns that
        // full-window instance.
        gsyVideoplayerView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                gsyVideoplayerView.startWindowFullscreen(CourseDetailActivity.this, true, true);
            }
        });
        // The header has no room for the player's own title and back button, so both are hidden.
        gsyVideoplayerView.getTitleTextView().setVisibility(View.GONE);
        gsyVideoplayerView.getBackButton().setVisibility(View.GONE);
        gsyVideoplayerView.setBottomShowProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_seekbar_progress),
                getResources().getDrawable(R.drawable.video_new_seekbar_thumb));
        gsyVideoplayerView.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_seekbar_progress));
        // The player's custom button starts the offline download flow.
        gsyVideoplayerView.setCustomOnClickListener(new GSYVideoplayerView.ClickListener() {
            @Override
            public void Click(View view) {
                SDCardInit();
            }
        });
    }

    /**
     * Asks for write storage permission with request code 112. On grant it starts two downloads,
     * the video as ".mp4" and the course picture as ".jpg", both named from videoName, so the two
     * files differ only by extension. myCourseBean must be set before this tap because its picture
     * path is read here.
     */
    private void SDCardInit() {
        Permissions4M.get(this)
                .requestForce(true)
                .requestUnderM(true)
                .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(112)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        getDownPath(sourceUrl, ".mp4");
                        getDownPath(myCourseBean.getPicPath(), ".jpg");
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        ToastUtils.showMessage(CourseDetailActivity.this, "文件写入权限授权失败");
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                        ToastUtils.showMessage(CourseDetailActivity.this, "请开启文件写入权限授权");
                    }
                }).request();
    }

    /**
     * Wraps down with a listener that shows the loading view on start, hides it and shows a toast
     * on error, and on finish passes the file path and extension to downSuccess. The extension
     * decides which slot the path fills.
     */
    public void getDownPath(String path, String type) {
        down(path, type, new DownloadListener(path) {
            @Override
            public void onStart(Progress progress) {
                loadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(Progress progress) {

            }

            @Override
            public void onError(Progress progress) {
                loadView.setVisibility(View.GONE);
                ToastUtils.showMessage(CourseDetailActivity.this, "下载出错");
            }

            @Override
            public void onFinish(File file, Progress progress) {
                downSuccess.onSuccess(file.getPath(), type);
            }

            @Override
            public void onRemove(Progress progress) {

            }
        });
    }

    /**
     * Opens a document in the reader, caching it under "<sd card>/a" as the MD5 of the URL plus
     * its extension. For example ".../notes.docx" gives extension "docx" and file "<md5>.docx". A
     * URL with no dot at all gives the whole URL as the extension. If the file is already cached
     * it opens at once; otherwise it downloads after permission is granted. A denied permission
     * does nothing.
     */
    public void down(String url) {
        String path = SDCardUtils.getExternalSdCardPath() + "/a";
        String substring = url.substring(url.lastIndexOf(".") + 1);
        String md5 = EncryptUtils.encryptMD5ToString(url);
        String filepath = path + File.separator + md5 + "." + substring;
        if (FileUtils.isFileExists(path + File.separator + md5 + "." + substring)) {
            Bundle localBundle = new Bundle();
            localBundle.putString("filePath", filepath);
            // The external storage root is given to the reader as its temp directory.
            localBundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
            // preOpen checks that the reader supports the extension; if it returns false, nothing
            // is shown.
            if (this.mTbsReaderView.preOpen(parseFormat(url), false)) {
                this.mTbsReaderView.openFile(localBundle);
            }
        } else {
            getPermissions(new RequestPermissionCallBack() {
                @Override
                public void granted() {
                    FileUtils.createOrExistsDir(path);
                    // The download is written under a ".tmp" name, so a half-finished file never
                    // matches the cache check above.
                    OkGo.<File>get(url).execute(new FileCallback(path, md5 + "." + substring + ".tmp") {
                        @Override
                        public void onSuccess(Response<File> response) {
                            // Renaming to the final name makes the next call for the same URL take
                            // the cached branch.
                            response.body().renameTo(new File(filepath));
                            Bundle localBundle = new Bundle();
                            localBundle.putString("filePath", filepath);
                            localBundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                            if (CourseDetailActivity.this.mTbsReaderView.preOpen(parseFormat(url), false)) {
                                CourseDetailActivity.this.mTbsReaderView.openFile(localBundle);
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                        }
                    });
                }

                @Override
                public void denied() {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Builds a download task keyed by the URL, saved into a fixed folder as videoName plus the
     * given extension. save() stores the task with the download library before the listener is
     * registered and the task is started.
     */
    public void down(String url, String type, DownloadListener listener) {
        OkDownload.request(url,
                OkGo.<File>get(url)).folder(Environment.getExternalStorageDirectory() + "/taokebaDwonLoad/").fileName(videoName + type).save().register(listener).
                start();
    }

    /**
     * The video and picture downloads may finish in either order, so each fills its own slot and
     * the row is written only when both are set. For example, the jpg finishes first (video still
     * null, nothing written), then the mp4 fills the other slot and the row is saved. The stored
     * values are image path, video path, videoName, author, textbook, type, classCode, courseName,
     * courseId and name. Both slots are then cleared for the next pair. If one download fails, the
     * other's path stays held until the next completion.
     */
    fileDownSuccess downSuccess = new fileDownSuccess() {
        @Override
        public void onSuccess(String path, String type) {
            switch (type) {
                case ".mp4":
                    localVideoUrl = path;
                    break;
                case ".jpg":
                    localImageUrl = path;
                    break;
            }
            if (localVideoUrl != null && localImageUrl != null) {
                loadView.setVisibility(View.GONE);
                ToastUtils.showMessage(CourseDetailActivity.this, "下载完成");
                SQLiteUtils.createSQLiteUtils(context, 1)
                        .createDatabase().addData(new String[]{
                        localImageUrl,
                        localVideoUrl,
                        videoName,
                        myCourseBean.getAuthor(),
                        myCourseBean.getTextbook(),
                        myCourseBean.getType(),
                        classCode,
                        courseName,
                        courseId,
                        name
                }).close();
                localVideoUrl = null;
                localImageUrl = null;
            }
        }
    };

    /**
     * Reports a finished file's path together with the extension it was requested with.
     */
    interface fileDownSuccess {
        void onSuccess(String path, String type);
    }

    /**
     * Each share outcome shows a prompt dialog; errors also log the throwable's message when there
     * is one.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            new PromptDialog(CourseDetailActivity.this).showSuccess("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            new PromptDialog(CourseDetailActivity.this).showError("分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            new PromptDialog(CourseDetailActivity.this).showSuccess("分享取消");
        }
    };

    /**
     * Header views are inflated without a parent and are attached to the header frame only when
     * they are swapped in.
     */
    private void initView() {
        context = this;
        loadView = findViewById(R.id.loadView);
        img_message = findViewById(R.id.img_message);
        iv_foodback = findViewById(R.id.iv_foodback);
        tabs_course = findViewById(R.id.tabs_course);
        viewpager = findViewById(R.id.viewpager);
        fl_head = findViewById(R.id.fl_head);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽度，单位为像素
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The header is as wide as the screen and half as tall; a 1080-pixel-wide screen gives a
        // 540-pixel header.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels / 2);
        fl_head.setLayoutParams(layoutParams);
        view_pdf = LayoutInflater.from(this).inflate(R.layout.view_head_pdf, null);
        pdfView = view_pdf.findViewById(R.id.pdfView);
        ll_jiazai = view_pdf.findViewById(R.id.ll_jiazai);
        number_progress_bar = view_pdf.findViewById(R.id.number_progress_bar);
        view_gsy = LayoutInflater.from(this).inflate(R.layout.view_videoplay, null);
        web_view = LayoutInflater.from(this).inflate(R.layout.view_webview, null);
        webLinear = web_view.findViewById(R.id.ll_web);
        // Places the document reader created in onCreate inside the web header view.
        webLinear.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        gsyVideoplayerView = view_gsy.findViewById(R.id.video_player);

        iv_foodback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        view_homework = LayoutInflater.from(this).inflate(R.layout.view_head_homework, null);
        tv_title = view_homework.findViewById(R.id.tv_title);
        tv_button = view_homework.findViewById(R.id.tv_button);
        // The share icon is on the activity layout, while the task button belongs to the detached
        // homework view.
        img_share = findViewById(R.id.img_share);

        tv_button.setOnClickListener(this);
        img_message.setOnClickListener(this);
        img_share.setOnClickListener(this);
    }

    /**
     * IF_NONE_CACHE_REQUEST uses the cached file when there is one and otherwise goes to the
     * network. Both paths hide the loading row and load the file into the PDF view at page index
     * 1.
     */
    private void postpdf(String pdfUrl) {
        PermissiondeniedUtil.permissiondenied(this);
        OkGo.<File>get("http://docs.example/sample.pdf").tag(this).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).execute(new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                ll_jiazai.setVisibility(View.GONE);
                pdfView.fromFile(response.body()).defaultPage(1).onPageChange(CourseDetailActivity.this).load();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // Rounds the percentage up; 1,500 of 4,000 bytes is 37.5 and shows 38.
                number_progress_bar.setProgress((int) (Math.ceil((progress.currentSize / (double) progress.totalSize) * 100)));
            }

            @Override
            public void onCacheSuccess(Response<File> response) {
                super.onCacheSuccess(response);
                ll_jiazai.setVisibility(View.GONE);
                pdfView.fromFile(response.body()).defaultPage(1).onPageChange(CourseDetailActivity.this).load();
            }
        });
    }

    /**
     * Needed by the PDF page listener interface; page changes are not tracked.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /**
     * Restores portrait before the default back handling, so leaving from full-screen video does
     * not keep the landscape orientation.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        super.onBackPressed();

    }

    /**
     * Pauses whichever player is current, the full-window one if it is open.
     */
    @Override
    protected void onPause() {
        getCurPlay().onVideoPause();
        super.onPause();
        isPause = true;
    }

    /**
     * Resumes the current player and clears the paused flag, so rotation is forwarded again.
     */
    @Override
    protected void onResume() {
        getCurPlay().onVideoResume();
        super.onResume();
        isPause = false;
    }

    /**
     * The player is released only if it was ever prepared; the orientation listener is released
     * whenever initVideo has created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTbsReaderView.onStop();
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
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Forwarded only while a prepared video is playing and not paused.
            gsyVideoplayerView.onConfigurationChanged(this, newConfig, orientationUtils);
        }
    }

    /**
     * Returns the full-window player while full screen is open, otherwise the inline one, so
     * pause, resume and release reach the instance that is on screen.
     */
    private GSYVideoPlayer getCurPlay() {
        if (gsyVideoplayerView.getFullWindowPlayer() != null) {
            return gsyVideoplayerView.getFullWindowPlayer();
        }
        return gsyVideoplayerView;
    }

    private ImageView img_share;
    private PopupWindow pop;
    private View contentView;
    private TextView tv_cancal, tv_gologin;
    private LinearLayout webLinear;


    /**
     * For non-teachers (loginType empty or not "teacher"), an empty or "0" status does nothing,
     * "5" needs hasCompleted, and any other status opens the exam screen. For teachers,
     * homeoftestcomplete 1 opens the publish screen (homework when the type is "1", otherwise
     * test); any other value opens the results screen with the button text as its title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_button:
                if (StringUtils.isEmpty(AppUtil.loginType) || !AppUtil.loginType.equals("teacher")) {
                    if (StringUtils.isEmpty(homeworkStaus) || "0".equals(homeworkStaus)) {
                    } else {
                        if ("5".equals(homeworkStaus)) {
                            if (!hasCompleted) {
                                return;
                            }
                        }
                        Intent intent = new Intent(this, ExaminationActivity.class);
                        intent.putExtra("courseid", homeworkoftestId);
                        intent.putExtra("coursetype", homeworkoftestType);
                        startActivity(intent);
                    }
                } else {
                    if (homeoftestcomplete == 1) {
                        if (homeworkoftestType.equals("1")) {
                            Intent intent = new Intent(this, FaBuHomeWorkActivity.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("classId", classId);
                            intent.putExtra("chapterId", chapterId);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("classcode", classCode);
                            startActivity(intent);
                        } else {
                            //发布测试
                            Intent intent = new Intent(this, FaBuTestActivity.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("classId", classId);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("chapterId", chapterId);
                            intent.putExtra("classcode", classCode);
                            // Copies each chapter's id and name into a serializable list for the
                            // test publisher; an empty chapterList sends an empty list.
                            List<HomeworkCreateDtoList> list = new ArrayList<>();
                            for (int i = 0; i < chapterList.size(); i++) {
                                HomeworkCreateDtoList homeworkCreateDtoList = new HomeworkCreateDtoList();
                                homeworkCreateDtoList.setChapterId(chapterList.get(i).getId());
                                homeworkCreateDtoList.setNameDto(chapterList.get(i).getNameDto());
                                list.add(homeworkCreateDtoList);
                            }
                            intent.putExtra("ChapterList", (Serializable) list);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(this, ClassResultsActivity.class);
                        intent.putExtra("courseName", courseName);
                        intent.putExtra("title", tv_button.getText().toString());
                        intent.putExtra("classId", classId);
                        intent.putExtra("chapterId", chapterId);
                        intent.putExtra("coursetype", homeworkoftestType);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.img_share:
                // Sharing needs a known user id; otherwise the login popup is shown.
                if (!StringUtils.isEmpty(AppUtil.userId)) {
                    postShareData();
                } else {
                    showNoLogin();
                }
                break;
        }
    }

    /**
     * Reads the user id from the stored "usersession" JSON and copies it into AppUtil.userId, then
     * signs "shareCourse" with the current timestamp. The uid query value comes from
     * AppUtil.userId, while the userId parameter is "" when no session is stored. Only a response
     * whose code is "200" opens the share panel, built from the pic, url, title and summary fields
     * of data, with five platforms listed. Other codes and errors show nothing.
     */
    private void postShareData() {
        String strUserId;
        if (Hawk.contains("usersession")) {
            JSONObject jsonObject = JSONObject.parseObject(Hawk.get("usersession"));
            strUserId = jsonObject.getString("id");
            AppUtil.userId = strUserId;
        } else {
            strUserId = "";
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("shareCourse", timestamp);
        String urls = "shareCourse.action?uid=" + AppUtil.userId +
                "&timestamp=" + timestamp +
                "&sign=" + sign;
        String url = AppUtil.MyURL + urls;
        OkGo.<String>get(url)
                .tag(this)
                .params("courseId", courseId)
                .params("userId", strUserId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            String data = jsonObject.getString("data");
                            UMImage image = new UMImage(CourseDetailActivity.this, JSONObject.parseObject(data).getString("pic"));

                            UMWeb web = new UMWeb(JSONObject.parseObject(data).getString("url"));
                            web.setTitle(JSONObject.parseObject(data).getString("title"));//标题
                            web.setThumb(image);
                            web.setDescription(JSONObject.parseObject(data).getString("summary"));//描述
                            new ShareAction(CourseDetailActivity.this).withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                    .setCallback(umShareListener).open();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share API so the platform's answer reaches umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the last path segment; a URL ending in "/" gives an empty name, so the current
     * milliseconds are used instead.
     */
    private String parseName(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return TextUtils.isEmpty(fileName) ? String.valueOf(System.currentTimeMillis()) : fileName;
    }

    /**
     * Text after the last dot, e.g. "pdf" for ".../report.pdf"; this is the format passed to the
     * reader's preOpen.
     */
    private String parseFormat(String url) {
        return url.substring(url.lastIndexOf(".") + 1);
    }

    /**
     * Each call inflates a new full-screen popup; both buttons dismiss it, and the go-to-login
     * button then opens the login screen.
     */
    public void showNoLogin() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_login_toast, null);
        tv_cancal = contentView.findViewById(R.id.tv_cancal);
        tv_gologin = contentView.findViewById(R.id.tv_gologin);
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(false);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        pop.update();
        tv_gologin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pop.dismiss();
                startActivity(new Intent(CourseDetailActivity.this, LoginActivity.class));
            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        contentView.setFocusable(true);//设置是否获取焦点
        contentView.setFocusableInTouchMode(true);//允许PopupWindow的contentView获取焦点。如果不设置此选项，则弹窗显示时back等按键将无效。
        // 拦截所有按键，弹窗只能通过按钮关闭
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });
    }

    /**
     * Required by the reader callback interface; reader events are ignored.
     */
    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

}
