package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * The answer of a {@link com.http.lib.request.Request}, on the main thread. Subclasses override
 * what they need; the base bodies do nothing.
 */
public class StringCallback {

    public void onSuccess(Request request, String response) {
    }

    public void onSuccess(Request request, Object response) {
        onSuccess(request, (String) response);
    }

    public void onError(Request request, HttpException e) {
    }

    /**
     * The host list in its new order (the host that answered first), after a host failed.
     */
    public void switchLines(List<String> hosts, SwitchState state) {
    }
}
