package com.calvalio.base.mvp;

/**
 * Outcome of one config model call: one onSuccess or onFailure, then onComplete.
 */
public interface ModelCallback<T> {

    void onSuccess(T data);

    void onFailure(String msg, int code);

    void onComplete();
}
