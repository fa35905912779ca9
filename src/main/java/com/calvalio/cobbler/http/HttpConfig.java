/*
 * Holds one shared OkHttp client, built together with the eager instance, that waits 15 seconds to
 * connect and 30 seconds per read; callers reach it through getInstance.
 */
package com.calvalio.cobbler.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the cobbler downloads.
 */
public class HttpConfig {
    public static final HttpConfig sInstance = new HttpConfig();
    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpConfig getInstance() {
        return sInstance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
