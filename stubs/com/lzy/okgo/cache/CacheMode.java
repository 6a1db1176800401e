/*
 * Stand-in for OkGo's CacheMode (com.lzy.okgo.cache), which no registry serves. No cache is kept,
 * so IF_NONE_CACHE_REQUEST always goes to the network.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    IF_NONE_CACHE_REQUEST
}
