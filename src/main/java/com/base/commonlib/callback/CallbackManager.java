package com.base.commonlib.callback;

import android.util.Log;

/**
 * Passes named events to the callback the host registered; with none registered they are logged.
 */
public class CallbackManager {

    public interface Callback {
        void callback(String event, Object data);
    }

    private static final CallbackManager INSTANCE = new CallbackManager();
    private static final Callback NONE = (event, data) -> Log.i("CallbackManager", "no callback for " + event);

    private volatile Callback callback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        Callback c = callback;
        return c != null ? c : NONE;
    }
}
