package com.calvalio.base.interfaces;

/**
 * Receives the raw answer of a request that reports success only.
 */
public interface InCallback {

    void onSuccess(String data);
}
