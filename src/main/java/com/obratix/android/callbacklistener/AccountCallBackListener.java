package com.obratix.android.callbacklistener;

/**
 * Told when the logged-in account is no longer valid.
 */
public interface AccountCallBackListener {
    public void onAccountInvalid();
}
