/*
 * Stand-in for OkGo's request base (com.lzy.okgo.request.base), which no registry serves: tag,
 * params and execute over one shared OkHttpClient; the callback runs on the main thread, unless the
 * call was cancelled by its tag.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    // 回调尚未送达的请求（弱引用：测试之间丢弃的回调不留住请求）
    private static final Set<Call> PENDING = Collections.newSetFromMap(new WeakHashMap<>());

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

    /** OkGo.getInstance().cancelTag(tag): also a call whose answer is already waiting for the main thread */
    public static void cancelTag(Object tag) {
        synchronized (PENDING) {
            for (Call call : PENDING) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public void execute(AbsCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request request;
        try {
            request = build().tag(tag).build();
        } catch (IllegalArgumentException e) {  // 无效的 url
            main.post(() -> callback.onError(new Response<>(null)));
            return;
        }
        Call pending = CLIENT.newCall(request);
        synchronized (PENDING) {
            PENDING.add(pending);
        }
        pending.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (delivered(call)) {
                        callback.onError(new Response<>(null));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body;
                try (response) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    body = callback.convertResponse(response);
                } catch (Exception e) {
                    main.post(() -> {
                        if (delivered(call)) {
                            callback.onError(new Response<>(null));
                        }
                    });
                    return;
                }
                main.post(() -> {
                    if (delivered(call)) {
                        callback.onSuccess(new Response<>(body));
                    }
                });
            }
        });
    }

    /** On the main thread: whether the call's callback may run (it was not cancelled); it is no longer pending. */
    private static boolean delivered(Call call) {
        synchronized (PENDING) {
            PENDING.remove(call);
        }
        return !call.isCanceled();
    }
}
