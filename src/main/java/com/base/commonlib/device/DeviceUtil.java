/*
 * Singleton that returns the app name, package name and SIM operator name, using the application
 * CommonUtils holds. The first value read under each key is kept in a ConcurrentHashMap and
 * returned from then on. The ValueType argument is not read.
 */
package com.base.commonlib.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calvalio.base.utils.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facts about the app and the device, for the application CommonUtils keeps.
 */
public class DeviceUtil {

    private static final DeviceUtil INSTANCE = new DeviceUtil();

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }

    public String getAppName(ValueType type) {
        Context context = CommonUtils.getApplication();
        return cached("app_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
    }

    public String getAppPackageName(ValueType type) {
        return cached("package_name", CommonUtils.getApplication().getPackageName());
    }

    public String getSimOperatorName(ValueType type) {
        TelephonyManager tm = (TelephonyManager) CommonUtils.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, "" is cached and is returned from then on.
        return cached("carrier", tm == null ? "" : tm.getSimOperatorName());
    }

    /**
     * putIfAbsent keeps the first value stored; null is stored as "" because ConcurrentHashMap
     * rejects null. Each call still reads the value fresh before this discards it.
     */
    private String cached(String key, String value) {
        String old = cache.putIfAbsent(key, value == null ? "" : value);
        return old != null ? old : cache.get(key);
    }
}
