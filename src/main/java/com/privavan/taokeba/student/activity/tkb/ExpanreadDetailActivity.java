/*
 * Shows a titled detail page for a document url, with the header text taken from the "title" and
 * "detailname" extras. initView adds a TbsReaderView to ll_web and then passes the url to
 * WebUtils.jumpWeb, wrapped in the Office online viewer address. down fetches a file into external
 * storage with OkDownload. It opens the file in that reader only when preOpen accepts the file's
 * extension. onDestroy stops the reader.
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.mingle.widget.LoadingView;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 拓展阅读详情
 */

public class ExpanreadDetailActivity extends AppCompatActivity implements View.OnClickListener,TbsReaderView.ReaderCallback {

    private ImageView iv_foodback;
    private LinearLayout ll_web;
    private LoadingView loadView;
    private TextView tv_title;
    private TextView tvfoodtitle;
	private TbsReaderView mTbsReaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanread_detail);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // The reader must exist before initView, which adds it to ll_web.
        mTbsReaderView = new TbsReaderView(this, this);
        initView();
        initData();
    }

    private void initData() {
        tvfoodtitle.setText(getIntent().getStringExtra("detailname"));
    }

    private void initView() {
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        loadView = findViewById(R.id.loadView);
        iv_foodback = findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        ll_web = findViewById(R.id.ll_web);
        ll_web.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Uri.encode escapes the file url, so its own "?" and "&" stay inside the viewer's src
        // parameter instead of splitting the outer query.
        WebUtils.jumpWeb(this, "http://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(getIntent().getStringExtra("url")), getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    /**
     * 下载文件并用TbsReaderView打开
     *
     * @param url 文件地址
     */
    public void down(final String url) {
        // The url serves both as the download task's tag and as the listener's tag. save() stores
        // the task with OkDownload before start() runs it.
        OkDownload.request(url, OkGo.<File>get(url))
                .folder(Environment.getExternalStorageDirectory() + "/taokebaDwonLoad/")
                .save()
                .register(new DownloadListener(url) {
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
                        ToastUtils.showMessage(ExpanreadDetailActivity.this,"出错");
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        loadView.setVisibility(View.GONE);
                        final Bundle bs = new Bundle();
                        bs.putString("filePath", file.getPath());
                        bs.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                        // The reader opens the downloaded file only when preOpen returns true for
                        // the extension; otherwise the loading view is hidden and nothing is
                        // shown.
                        boolean canBeShow = mTbsReaderView.preOpen(parseFormat(url), false);
                        if (canBeShow) {
                            mTbsReaderView.openFile(bs);
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {
                    }
                }).start();
    }

    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    public void onCallBackAction(Integer actionType, Object actionArgs, Object result) {

    }

    /**
     * 不要忘记销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view when the activity is destroyed, after the superclass call.
        mTbsReaderView.onStop();
    }

}
