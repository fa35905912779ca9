package com.obratix.android.callbacklistener;

/**
 * Result of the SDK's initialisation.
 */
public interface InitCallbackListener {
    public void onSuccess();

    public void onFailed();
}
