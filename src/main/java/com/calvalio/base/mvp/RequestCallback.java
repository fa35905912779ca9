package com.calvalio.base.mvp;

/**
 * Outcome of one request model call: one onSuccess or onFailure, then onComplete.
 */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onFailure(String msg, int code);

    void onComplete();
}
