/*
 * Keeps values as strings, made with toString, in the private share_data preferences, so get
 * returns a String or null whatever type was put.
 */
package com.base.commonlib.buvid;

import android.content.Context;

/**
 * Text values kept in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE = "share_data";

    public static Object get(Context context, String key, Object defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * apply writes asynchronously; a null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(key, value == null ? null : value.toString()).apply();
    }
}
