package com.privavan.taokeba.myutil;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 下载新版本安装包（extra url）到 taokebaDwonLoad 目录
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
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
                stopSelf(startId);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                ToastUtils.showMessage(getApplicationContext(), "下载失败");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
