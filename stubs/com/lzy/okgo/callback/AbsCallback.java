/*
 * Stand-in for OkGo's callbacks (com.lzy.okgo.callback), which no registry serves: the methods the
 * app overrides, all called on the main thread, and the conversion of the body (on OkHttp's thread).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract void onSuccess(Response<T> response);

    /** 网络失败、非 2xx 或无法转换时 */
    public void onError(Response<T> response) {
    }

    /** 不保存缓存，所以不会被调用 */
    public void onCacheSuccess(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** 在 OkHttp 的线程上把响应转换成结果 */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;
}
