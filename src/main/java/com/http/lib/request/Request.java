/*
 * Builds a GET or POST with headers and params, then runs it on a shared thread pool, trying each
 * host in list order with the same path. The first host that answers below 500 ends the loop: a
 * 2xx goes to onSuccess, preceded by switchLines with the reordered list when an earlier host
 * failed; other statuses go to onError. When every host fails, onError gets the last failure.
 * Callbacks are posted to the main thread.
 */
package com.http.lib.request;

import android.os.Handler;
import android.os.Looper;

import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * One GET or POST sent to the first host of a list plus the path. A host that cannot be reached
 * or answers 5xx passes the request on to the next host.
 */
public class Request {

    /**
     * Shared by every request; connect and read timeouts surface as IOException, which moves the
     * loop on to the next host.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<String> hosts;
    private final boolean post;
    private String path = "";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(List<String> hosts, boolean post) {
        // Copied so later changes to the caller's list do not affect the loop; null becomes empty,
        // so run reports -1 "no host" at once.
        this.hosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
        this.post = post;
    }

    public Request setRequestPath(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    public Request setHeaders(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Request setParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the request off the main thread; the callback hears on the main thread.
     */
    public void execute(final StringCallback callback) {
        EXECUTOR.execute(() -> run(callback));
    }

    private void run(final StringCallback callback) {
        okhttp3.Request sent = null;
        // Kept only when the list is empty; each failing host overwrites it, so onError sees just
        // the last host's failure.
        HttpException error = new HttpException(-1, "no host");
        for (int i = 0; i < hosts.size(); i++) {
            HttpUrl url = HttpUrl.parse(hosts.get(i) + path);
            // A host that does not form a valid URL with the path is skipped like an unreachable
            // one.
            if (url == null) {
                error = new HttpException(-1, "bad url " + hosts.get(i) + path);
                continue;
            }
            sent = build(url);
            try (Response response = CLIENT.newCall(sent).execute()) {
                // The body is read while the response is open; try-with-resources closes it on
                // every path, including the continue for 5xx.
                String body = response.body() == null ? "" : response.body().string();
                if (response.code() >= 500) {
                    error = new HttpException(response.code(), response.message());
                    continue;
                }
                final okhttp3.Request answered = sent;
                // A non-2xx status below 500 is final: no other host is tried.
                if (!response.isSuccessful()) {
                    final HttpException e = new HttpException(response.code(), response.message());
                    MAIN.post(() -> callback.onError(answered, e));
                    return;
                }
                // Rotates the list so the answering host comes first, keeping the rest in order;
                // with hosts A,B,C and C answering at i=2, the new order is C,A,B.
                final List<String> order = new ArrayList<>(hosts.subList(i, hosts.size()));
                order.addAll(hosts.subList(0, i));
                // switchLines fires only when the first host did not answer, and it runs before
                // onSuccess.
                final boolean switched = i > 0;
                MAIN.post(() -> {
                    if (switched) {
                        callback.switchLines(order, SwitchState.HOST_FAILED);
                    }
                    callback.onSuccess(answered, body);
                });
                return;
            } catch (IOException e) {
                error = new HttpException(-1, e.getMessage());
            }
        }
        // The request built for the last valid URL, or null when no URL could be built.
        final okhttp3.Request last = sent;
        final HttpException e = error;
        MAIN.post(() -> callback.onError(last, e));
    }

    private okhttp3.Request build(HttpUrl url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                // Null param values become empty form fields.
                form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl.Builder query = url.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            query.addQueryParameter(p.getKey(), p.getValue());
        }
        return builder.url(query.build()).get().build();
    }
}
