/*
 * Stand-in for OkGo's FileCallback (com.lzy.okgo.callback), which no registry serves: writes the
 * body to destDir/fileName and reports the progress on the main thread.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private static final long PROGRESS_INTERVAL_NS = 100_000_000L;

    private final String destDir;
    private final String fileName;

    /** 默认存到外部存储的 download 目录，文件名取 URL 的最后一段 */
    public FileCallback() {
        this(Environment.getExternalStorageDirectory() + "/download", null);
    }

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        // Only the URL's last path segment names the file here, unlike OkGo, which first takes the
        // file name from a Content-Disposition header when the response has one.
        String name = fileName;
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(destDir);
        if (dir.isFile()) {
            dir.delete();  // 同名的普通文件挡住了目录
        }
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        Handler main = new Handler(Looper.getMainLooper());
        Progress progress = new Progress();
        progress.status = Progress.LOADING;
        ResponseBody body = response.body();
        progress.totalSize = body.contentLength();
        long lastReport = System.nanoTime() - PROGRESS_INTERVAL_NS;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = (float) progress.currentSize / progress.totalSize;
                }
                long now = System.nanoTime();
                if (now - lastReport >= PROGRESS_INTERVAL_NS) {
                    lastReport = now;
                    post(main, progress);
                }
            }
        }
        progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        post(main, progress);
        return file;
    }

    /** 交给主线程的是当时的快照 */
    private void post(Handler main, Progress progress) {
        Progress snapshot = new Progress();
        snapshot.currentSize = progress.currentSize;
        snapshot.totalSize = progress.totalSize;
        snapshot.fraction = progress.fraction;
        snapshot.status = progress.status;
        main.post(() -> downloadProgress(snapshot));
    }
}
