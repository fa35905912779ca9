/*
 * Logs a throwable with its stack trace at warning level under the tag "obratix".
 */
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "obratix";

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, e);
    }
}
