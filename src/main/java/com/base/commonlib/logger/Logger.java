/*
 * Logs errors with their throwable under the one tag GSC.
 */
package com.base.commonlib.logger;

import android.util.Log;

public class Logger {

    private static final String TAG = "GSC";

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
