/*
 * Stand-in for OkServer's DownloadListener (com.lzy.okserver.download), which no registry serves:
 * the events of a download task, called on the main thread.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    /** 没有删除任务的调用，所以不会被调用 */
    public abstract void onRemove(Progress progress);
}
