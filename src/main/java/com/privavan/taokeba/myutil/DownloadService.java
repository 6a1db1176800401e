/*
 * A started service that downloads the file at the intent's "url" extra into a fixed folder on
 * external storage as taokeba.apk. It then hands the file to the system installer through a
 * FileProvider content URI. Each start sends its own request, and on success or error that request
 * stops the service with its own start id. The service is therefore not stopped while a later
 * start is still pending.
 */
package com.privavan.taokeba.myutil;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 下载新版本安装包（extra url）到 taokebaDwonLoad 目录，下载完交给系统安装
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients only start it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        String folder = Environment.getExternalStorageDirectory() + "/taokebaDwonLoad/";
        OkGo.<File>get(url).tag(this).execute(new FileCallback(folder, "taokeba.apk") {
            @Override
            public void onSuccess(Response<File> response) {
                ToastUtils.showMessage(getApplicationContext(), "下载完成");
                // The authority is the package name plus ".fileprovider"; it has to match a
                // provider declared for the app, or getUriForFile fails.
                Uri apk = FileProvider.getUriForFile(DownloadService.this, getPackageName() + ".fileprovider", response.body());
                // NEW_TASK is needed because a Service has no activity task to launch into, and
                // the read grant lets the installer open the content URI.
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                stopSelf(startId);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                ToastUtils.showMessage(getApplicationContext(), "下载失败");
                stopSelf(startId);
            }
        });
        // Not sticky: if the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }
}
