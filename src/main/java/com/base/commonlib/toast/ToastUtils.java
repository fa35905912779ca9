package com.base.commonlib.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvalio.base.utils.CommonUtils;

/**
 * A short toast on the application CommonUtils keeps, shown on the main thread.
 */
public class ToastUtils {

    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(CommonUtils.getApplication(), text, Toast.LENGTH_SHORT).show());
    }
}
