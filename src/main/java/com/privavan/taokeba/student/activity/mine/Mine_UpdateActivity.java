/*
 * Checks for a newer app build and lets the user start its download. initData calls postVerData,
 * which GETs latestVersion.action with type "1". On a "200" reply it compares the installed
 * version code with the server's "vercode"; if the server's is higher, it shows the version label
 * and stores the download URL in apkurl. A non-200 reply, an up-to-date version or a network error
 * hides the update button. Tapping the button passes apkurl to DownloadService in the "url" extra.
 * upDateAPK runs an OkDownload task into a folder on external storage and shows errors and
 * completion in a PromptDialog.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.DeviceUtils;
import com.privavan.taokeba.myutil.DownloadService;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

import me.leefeng.promptlibrary.PromptDialog;

//软件更新
public class Mine_UpdateActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private TextView tv_version;
    private TextView tv_update;
    /**
     * apkurl stays empty until postVerData finds a newer build.
     */
    private String apkurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        initView();
        initData();
    }

    private void initData() {
        postVerData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        tv_version = findViewById(R.id.tv_version);
        tv_update = findViewById(R.id.tv_update);

        tv_update.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                ToastUtils.showMessage(Mine_UpdateActivity.this, "正在下载最新版本...");
                Intent intent = new Intent(Mine_UpdateActivity.this, DownloadService.class);
                // The service gets whatever apkurl holds when the button is tapped.
                intent.putExtra("url", apkurl);
                startService(intent);
                break;

            case R.id.iv_foodback:
                Mine_UpdateActivity.this.finish();
                break;
        }
    }


    private void postVerData() {
        GetRequest<String> stringGetRequest = OkGo.<String>get(AppUtil.MyURL + "latestVersion.action").tag(this);
        // type "1" is sent as a query parameter on the version check.
        stringGetRequest.params("type", "1");
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // For example, an installed code of 12 and a vercode of "15" gives 12 < 15, so
                    // an update is offered. A vercode that is not a plain integer makes parseInt
                    // throw NumberFormatException.
                    if (DeviceUtils.getAppVersionCode(Mine_UpdateActivity.this) < Integer.parseInt(data.getString("vercode"))) {
                        // Inside data, "code" is the version label, unlike the top-level "code"
                        // that holds the reply status.
                        tv_version.setText("发现新版本" + data.getString("code"));
                        apkurl = data.getString("url");
                    } else {
                        tv_version.setText("已是最新的版本");
                        tv_update.setVisibility(View.GONE);
                    }
                } else {
                    tv_version.setText("已是最新的版本");
                    tv_update.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showMessage(Mine_UpdateActivity.this, "请检查您的网络....");
                // On network failure the button is hidden, since there is no URL to download.
                tv_update.setVisibility(View.GONE);
            }
        });
    }

    private void upDateAPK(String urldata) {
        // The listener is given urldata as its tag.
        DownloadListener downloadListener = new DownloadListener(urldata) {

            @Override
            public void onStart(Progress progress) {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError(Progress progress) {
                new PromptDialog(Mine_UpdateActivity.this).showSuccess("出错");
            }

            @Override
            public void onFinish(File file, Progress progress) {
                new PromptDialog(Mine_UpdateActivity.this).showSuccess("新版本下载完毕");
            }

            @Override
            public void onRemove(Progress progress) {
            }
        };

        // The task is keyed by urldata. save() stores the task, register attaches the listener,
        // and start() begins the download into a folder under the external storage root.
        OkDownload.request(urldata, OkGo.get(urldata))
                .folder(Environment.getExternalStorageDirectory() + "/taokebaDwonLoad/").save().register

                (downloadListener).start();
        // This toast appears as soon as the task is started, before any progress is reported.
        ToastUtils.showMessage(Mine_UpdateActivity.this, "开始更新...");

    }


}
