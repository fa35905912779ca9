package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Result of an account call (login, logout, account deletion).
 */
public interface CallbackListener {
    public void onSuccess(Bundle bundle);

    public void onFailed(ObraTixError error);

    public void onError(ObraTixError error);
}
