/*
 * Stand-in for OkGo's request base (com.lzy.okgo.request.base), which no registry serves: tag,
 * params and execute over one shared OkHttpClient; the callback runs on the main thread unless the
 * request was cancelled by its tag.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** 回调还没送到主线程的请求 */
    private static final Set<Call> LIVE = ConcurrentHashMap.newKeySet();

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** 同名参数被替换；值为 null 的不发 */
    public R params(String key, String value, boolean... isReplace) {
        // isReplace is ignored, so a repeated key always overwrites the earlier value, while OkGo
        // keeps both values when it is false.
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** 不保存缓存，总是请求网络 */
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    /** url 加上查询参数（已有 ? 时用 & 接上） */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    protected abstract okhttp3.Request.Builder build();

    public void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request request;
        try {
            request = build().tag(tag).build();
        } catch (IllegalArgumentException e) {  // 无效的 url
            main.post(() -> callback.onError(new Response<>(null)));
            return;
        }
        Call live = CLIENT.newCall(request);
        LIVE.add(live);
        live.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, call, () -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body;
                try (response) {
                    // Any status outside 200–299 ends in onError here, while OkGo sends only 404
                    // and 5xx there and converts the rest.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    body = callback.convertResponse(response);
                } catch (Exception e) {
                    // onError gets a Response with a null body and no exception attached, unlike
                    // OkGo, whose error response carries the throwable.
                    deliver(main, call, () -> callback.onError(new Response<>(null)));
                    return;
                }
                deliver(main, call, () -> callback.onSuccess(new Response<>(body)));
            }
        });
    }

    /** 在主线程上回调，除非请求已被取消 */
    private static void deliver(Handler main, Call call, Runnable result) {
        main.post(() -> {
            LIVE.remove(call);
            if (!call.isCanceled()) {
                result.run();
            }
        });
    }

    /** 取消带这个 tag 的请求（OkGo.getInstance().cancelTag） */
    public static void cancelTag(Object tag) {
        for (Call call : LIVE) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
