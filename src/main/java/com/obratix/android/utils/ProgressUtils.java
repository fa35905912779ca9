/*
 * Keeps at most one progress dialog in a static field: show dismisses any earlier dialog before
 * opening a new one, and dismiss resets the field to null.
 */
package com.obratix.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the screens show while they load.
 */
public class ProgressUtils {
    public static ProgressDialog dialog;

    public static void show(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        dismiss();
        dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            dialog = null;
        }
    }
}
