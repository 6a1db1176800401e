/*
 * Stand-in for OkGo's GetRequest (com.lzy.okgo.request), which no registry serves: params go in
 * the query string.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        return new okhttp3.Request.Builder().url(urlWithParams()).get();
    }
}
