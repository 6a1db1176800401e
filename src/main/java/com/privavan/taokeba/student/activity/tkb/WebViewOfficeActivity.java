/*
 * Shows an Office document inside the app. onCreate registers the screen with AppActivityManag,
 * then initView puts a TbsReaderView into the layout and passes the "url" extra, wrapped in the
 * Office online viewer address, to WebUtils.jumpWeb. A second route, openPPT, downloads the file
 * to external storage with OkDownload. When the download finishes, openDownloadedFile asks for the
 * storage-read permission. Once it is granted, the local file opens in the same TbsReaderView. The
 * loading view is shown when a download starts and hidden when it fails or when the file is about
 * to open.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.myutil.WebUtils;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.mingle.widget.LoadingView;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class WebViewOfficeActivity extends AppCompatActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    private ImageView iv_foodback;
    private TextView tvfoodtitle;
    private LinearLayout ll_web;
    private LoadingView loadView;
    /**
     * Built in onCreate before initView, because initView adds it to ll_web. Released in onDestroy
     * through onStop.
     */
    private TbsReaderView mTbsReaderView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_everyone);
        // The contains check keeps the activity from entering the shared list twice when onCreate
        // runs again for the same instance.
        if (!AppActivityManag.activityList.contains(this))
            AppActivityManag.addActivity(this);
        // Must exist before initView runs, since initView attaches it to ll_web; swapping these
        // two calls would add a null view.
        mTbsReaderView = new TbsReaderView(this, this);
        initView();
        initData();
    }

    private void initView() {
        loadView = findViewById(R.id.loadView);
        iv_foodback = findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        // Shows the "title" extra from the launching intent; the same extra is passed to jumpWeb
        // below.
        tvfoodtitle.setText(getIntent().getStringExtra("title"));
        ll_web = findViewById(R.id.ll_web);
        // The reader fills ll_web completely; openDownloadedFile later draws into this view.
        ll_web.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Uri.encode turns the whole source address into one query value, so its own "?", "&" and
        // "/" characters do not split the viewer's query string.
        WebUtils.jumpWeb(this,"http://view.officeapps.live.com/op/view.aspx?src="+Uri.encode(getIntent().getStringExtra("url")), getIntent().getStringExtra("title"));
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_foodback) {
            finish();
        }
    }
    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {

    }
    /**
     * Downloads url into the taokebaDwonLoad folder under external storage and hands the finished
     * file to openDownloadedFile. The url serves both as the download tag and as the source of the
     * file extension.
     */
    public void openPPT(final String url ){
            OkDownload.request(url, OkGo.get(url))
                    .folder(Environment.getExternalStorageDirectory() + "/taokebaDwonLoad/")
                    .save()
                    .register(new DownloadListener(url) {
                        @Override
                        public void onStart(Progress progress) {
                            // Shows the loading view; it is hidden again in onError or, after a
                            // successful download, once permission is granted.
                            loadView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onProgress(Progress progress) {

                        }

                        @Override
                        public void onError(Progress progress) {
                            // Hides the loading view so it does not keep spinning after a failed
                            // download, then reports the error.
                            loadView.setVisibility(View.GONE);
                            ToastUtils.showMessage(WebViewOfficeActivity.this, "出错");
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            // The original url is passed along so parseFormat can take the file
                            // type from it.
                            openDownloadedFile(file, url);
                        }

                        @Override
                        public void onRemove(Progress progress) {

                        }
                    })
                    .start();
            // Runs as soon as start() returns, before any listener callback, so this toast appears
            // ahead of onStart.
            ToastUtils.showMessage(WebViewOfficeActivity.this, "开始下载...");
    }
    /**
     * Opens file in mTbsReaderView only after READ_EXTERNAL_STORAGE is granted. requestForce and
     * requestUnderM make Permissions4M check on every Android version. Request code 112 ties the
     * callbacks below to this request.
     */
    private void openDownloadedFile(final File file, final String url) {
        Permissions4M.get(this).requestForce(true).requestUnderM(true).requestPermissions("android.permission.READ_EXTERNAL_STORAGE").requestCodes(112).requestListener(new ListenerWrapper.PermissionRequestListener() {
            @Override
            public void permissionGranted(int requestCode) {
                // Hidden only on grant; if permission is denied, the loading view stays visible
                // and only a toast appears.
                loadView.setVisibility(View.GONE);
                //将文件传递给TbsReaderView，返回true代表支持该文件格式，false代表不支持该文件格式
                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getPath());
                // The reader gets the external storage root as its working directory, next to
                // filePath.
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                // preOpen is told the file type, taken from the url and not the saved file;
                // openFile runs only when the reader accepts that type, so unsupported files just
                // leave the view blank.
                if (mTbsReaderView.preOpen(parseFormat(url), false)) {
                    mTbsReaderView.openFile(bundle);
                }

            }

            @Override
            public void permissionDenied(int requestCode) {
                ToastUtils.showMessage(WebViewOfficeActivity.this, "文件写入权限授权失败");
            }

            @Override
            public void permissionRationale(int requestCode) {
                ToastUtils.showMessage(WebViewOfficeActivity.this, "请开启文件写入权限授权");
            }
        }).request();

    }
    //根据url获得文件后缀名称
    private String parseFormat(String fileUrl) {
        // Returns the text after the last dot, e.g. "a/b/deck.pptx" gives "pptx". With no dot,
        // lastIndexOf gives -1, so the whole string comes back. A query string stays attached:
        // "x.pptx?v=1" gives "pptx?v=1".
        return fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
    }

    /**
     * Stops the reader when the activity goes away, matching its creation in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTbsReaderView.onStop();
    }
}
