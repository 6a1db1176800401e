/*
 * Stand-in for OkServer's download task (com.lzy.okserver.download), which no registry serves:
 * downloads the request's body into folder/fileName on OkHttp's thread, keeping its Progress record
 * in DownloadManager and telling the listener on the main thread.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class DownloadTask {
    private final String tag;
    private final GetRequest<File> request;
    private final Progress progress = new Progress();
    private String folder;
    private String fileName;
    private DownloadListener listener;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.tag = tag;
        this.request = request;
    }

    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    /** 不设时取 URL 的最后一段 */
    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(tag, progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each start() downloads the whole body again from the first byte, with no Range header and no
     * reuse of a partial file, unlike OkServer, which resumes a download from where its saved
     * Progress left off.
     */
    public void start() {
        progress.status = Progress.LOADING;
        if (listener != null) {
            listener.onStart(progress);
        }
        request.execute(new FileCallback(folder, fileName) {
            @Override
            public void downloadProgress(Progress p) {
                progress.currentSize = p.currentSize;
                progress.totalSize = p.totalSize;
                progress.fraction = p.fraction;
                if (listener != null && p.status == Progress.LOADING) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                progress.status = Progress.FINISH;
                if (listener != null) {
                    listener.onFinish(response.body(), progress);
                }
            }

            @Override
            public void onError(Response<File> response) {
                progress.status = Progress.ERROR;
                if (listener != null) {
                    listener.onError(progress);
                }
            }
        });
    }
}
