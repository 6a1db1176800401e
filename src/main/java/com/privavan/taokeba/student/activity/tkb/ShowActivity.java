/*
 * Downloads a document from the "url" extra and shows it in a TbsReaderView added to the ll_web
 * container. Once storage permissions are granted, down derives a local file name from the MD5 of
 * the URL plus the URL's extension. If that file already exists it is opened at once. Otherwise it
 * is downloaded to a ".tmp" name, renamed, and then opened. ll_load is visible while a download is
 * in progress, and the reader is stopped in both onStop and onDestroy.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.privavan.taokeba.R;
import com.privavan.taokeba.activity.BasesActivity;
import com.lemon.utils.EncryptUtils;
import com.lemon.utils.FileUtils;
import com.lemon.utils.SDCardUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文件查看
 */
public class ShowActivity extends BasesActivity implements TbsReaderView.ReaderCallback {

    private TbsReaderView mTbsReaderView;
    private LinearLayout ll;
    /**
     * Loading indicator. It is shown only while a download is in flight and hidden on success, on
     * error, or when a cached file is used.
     */
    LinearLayout ll_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_load = findViewById(R.id.ll_load);
        // The activity itself is the reader callback; its onCallBackAction does nothing.
        mTbsReaderView = new TbsReaderView(this, this);
        ll = findViewById(R.id.ll_web);
        ll.addView(mTbsReaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        final String urlext = getIntent().getStringExtra("url");
        // Asks for read and write storage access through the BasesActivity helper. Denial closes
        // the screen; granting starts down.
        getPermissions(new BasesActivity.RequestPermissionCallBack() {
            @Override
            public void granted() {//已获取权限
                down(urlext);
            }

            @Override
            public void denied() {//拒绝权限
                finish();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取权限

    }

    /**
     * 获取后缀名
     *
     * @param fileName
     * @return
     */
    private String parseFormat(String fileName) {
        // Returns the text after the last '.'. For "docs/report.docx" it returns "docx"; with no
        // dot, lastIndexOf gives -1 and the whole string is returned.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    public void down(final String urldown) {

        final String rootpath = SDCardUtils.getExternalSdCardPath() + "/a";

        // The extension is everything after the last dot of the whole URL, and the MD5 of the URL
        // becomes the base name. The same URL therefore always maps to the same local file, which
        // is what lets a second visit skip the download.
        final String extension = urldown.substring(urldown.lastIndexOf(".") + 1);
        final String name = EncryptUtils.encryptMD5ToString(urldown);

        final String filepath = rootpath + File.separator + name + "." + extension;

        // Existence is checked once, before the second permission request, and the captured result
        // decides the branch below.
        final boolean fileExists = FileUtils.isFileExists(rootpath + File.separator + name + "." + extension);
        getPermissions(new BasesActivity.RequestPermissionCallBack() {
            @Override
            public void granted() {//已获取权限
                if (fileExists) {

                    ll_load.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filepath);
                    bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath() + File.separator + "b");
                    // preOpen receives the extension taken from the URL. When it returns false,
                    // openFile is skipped and the reader area stays blank.
                    boolean result = mTbsReaderView.preOpen(parseFormat(urldown), false);

                    if (result) {
                        mTbsReaderView.openFile(bundle);
                    }

                } else {
                    ll_load.setVisibility(View.VISIBLE);
                    //创建文件根目录
                    FileUtils.createOrExistsDir(rootpath);

                    // Until the rename, the file is not under the final name, so the fileExists
                    // check on a later visit cannot pick up a partial download.
                    OkGo.<File>get(urldown)
                            .tag(ShowActivity.this)
                            .execute(new FileCallback(rootpath, name + "." + extension + ".tmp") {  //先下载到临时文件，下完整后再改成正式文件名

                                @Override
                                public void onSuccess(Response<File> response) {
                                    // The renamed file is opened exactly as the cached-file branch
                                    // opens it, using the same filePath and tempPath.
                                    response.body().renameTo(new File(filepath));
                                    ll_load.setVisibility(View.GONE);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filePath", filepath);
                                    bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath() + File.separator + "b");
                                    boolean result = mTbsReaderView.preOpen(parseFormat(urldown), false);
                                    if (result) {
                                        mTbsReaderView.openFile(bundle);
                                    }
                                }

                                @Override
                                public void downloadProgress(Progress progress) {
                                    super.downloadProgress(progress);
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    // A failed download only hides the loader and opens nothing.
                                    super.onError(response);
                                    ll_load.setVisibility(View.GONE);
                                }
                            });
                }
            }

            @Override
            public void denied() {//拒绝权限

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);//获取权限

    }


    @Override
    protected void onStop() {
        // The reader is stopped in both onStop and onDestroy; the null check covers teardown
        // before onCreate created it.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
