/*
 * Stand-in for OkGo's DownloadManager (com.lzy.okgo.db), which no registry serves: the Progress
 * records of OkDownload's tasks, kept in memory for the life of the process.
 */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> records = new LinkedHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    /** 同一 tag 的记录被替换 */
    public synchronized void replace(String tag, Progress progress) {
        records.put(tag, progress);
    }
}
