/*
 * Writes a throwable's full stack trace to the platform log as a warning under one tag.
 */
package com.calvalio.cobbler.utils;

import android.util.Log;

public class PatchLog {
    public static final String TAG = "Cobbler";

    public static void printStackTrace(Throwable throwable) {
        Log.w(TAG, Log.getStackTraceString(throwable));
    }
}
