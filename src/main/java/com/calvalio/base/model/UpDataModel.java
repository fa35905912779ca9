package com.calvalio.base.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.utils.CommonUtils;

import java.util.UUID;

/**
 * Process-wide values the SDK reports about the game, the user and the device. The game's ids are
 * set by init, the user by login, the server and role by notifyZone; the device values are read
 * on each call.
 */
public class UpDataModel {

    public static String sdk_type;
    public static String channel_id;
    public static String merchant_id;
    public static String app_id;
    public static String server_id;
    public static String cpServerId;
    public static String cpServerName;
    public static String role;
    public static String uid;
    public static String access_key;
    public static String wxappid;

    public static String getSdk_type() {
        return sdk_type;
    }

    public static String getChannel_id() {
        return channel_id;
    }

    public static String getMerchant_id() {
        return merchant_id;
    }

    public static String getApp_id() {
        return app_id;
    }

    public static String getServer_id() {
        return server_id;
    }

    public static String getCpServerId() {
        return cpServerId;
    }

    public static String getCpServerName() {
        return cpServerName;
    }

    public static String getUid() {
        return uid;
    }

    public static String getAccess_key() {
        return access_key;
    }

    public static String osVer() {
        return Build.VERSION.RELEASE;
    }

    public static String brand() {
        return Build.BRAND;
    }

    public static String model() {
        return Build.MODEL;
    }

    /**
     * "wifi", "mobile" (any other connected network), or "none".
     */
    public static String net() {
        ConnectivityManager manager = (ConnectivityManager) CommonUtils.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The game's version name.
     */
    public static String versionName() {
        Context context = CommonUtils.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device id: made once, then kept in the SDK's preferences.
     */
    public static String curBuvid() {
        Context context = CommonUtils.getApplication();
        String buvid = (String) SPUtils.get(context, "buvid", "");
        if (TextUtils.isEmpty(buvid)) {
            buvid = UUID.randomUUID().toString();
            SPUtils.put(context, "buvid", buvid);
        }
        return buvid;
    }
}
