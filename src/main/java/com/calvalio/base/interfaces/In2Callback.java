package com.calvalio.base.interfaces;

/**
 * Receives the text of a request's success or failure.
 */
public interface In2Callback {

    void onSuccess(String msg);

    void onFailed(String msg);
}
