package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * One archive operation, heard on the main thread: onStart, then one of onSuccess, onFailure (the
 * store refused: its code and message) or onError (no answer), then onFinish.
 */
public interface CSCallback<T> {
    void onStart();

    void onSuccess(T response);

    void onFailure(String errorCode, String errorMessage);

    void onError(Throwable throwable);

    void onFinish();
}
