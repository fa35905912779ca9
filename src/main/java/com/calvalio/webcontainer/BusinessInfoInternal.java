/*
 * Offers the same game, user and device JSON strings as static methods, so callers need no
 * instance; the text each one produces matches the corresponding BusinessInfoImpl method field for
 * field. Each method first calls PatchProxy.proxy with a null receiver and returns the patched
 * result when isSupported is set. getDeviceInfo calls the static getStatusBarHeight, which tries
 * the system status_bar_height dimension, then 48 dp, and otherwise keeps 108.
 */
package com.calvalio.webcontainer;

import android.content.res.Resources;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import org.json.JSONObject;

/**
 * 提供业务信息的静态方法
 */
public class BusinessInfoInternal {

    /**
     * Shared by every static method here as the redirect passed to PatchProxy.proxy; when it
     * yields a supported result, the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14949, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Default pixel height, returned only when both lookups below fail.
        int height = 108;
        try {
            int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            // Throws when the identifier resolves to 0 because the dimension is absent, which
            // moves control to the dp fallback.
            height = Resources.getSystem().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            try {
                // 48 dp converted for the application context; a failure here leaves height at
                // 108.
                height = DensityUtil.dip2px(CommonUtils.getApplication(), 48);
            } catch (Exception ee) {
            }
        }
        return height;
    }

    /**
     * 获取游戏信息
     */
    public static String getGameInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14950, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        // Built in a fixed key order. The channel_cpid, channel_appid and channel_serverid entries
        // are constant one-space strings rather than looked-up values, and each looked-up value is
        // wrapped in quotes without escaping.
        sb.append("{")
                .append("\"sdk_type\":").append("\"").append(UpDataModel.getSdk_type()).append("\"").append(",")
                .append("\"channelid\": ").append("\"").append(UpDataModel.getChannel_id()).append("\"").append(",")
                .append("\"cpid\": ").append("\"").append(UpDataModel.getMerchant_id()).append("\"").append(",")
                .append("\"appid\": ").append("\"").append(UpDataModel.getApp_id()).append("\"").append(",")
                .append("\"app_name\": ").append("\"").append(DeviceUtil.getInstance().getAppName(ValueType.CACHE)).append("\"").append(",")
                .append("\"package_name\": ").append("\"").append(DeviceUtil.getInstance().getAppPackageName(ValueType.CACHE)).append("\"").append(",")
                .append("\"serverid\": ").append("\"").append(UpDataModel.getServer_id()).append("\"").append(",")
                .append("\"app_ver\": ").append("\"").append(UpDataModel.versionName()).append("\"").append(",")
                .append("\"channel_cpid\":\" \",")
                .append("\"channel_appid\":\" \",")
                .append("\"channel_serverid\":\" \"")
                .append("}");
        return sb.toString();
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14951, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        // Only role_name and cp_name are escaped, through JSONObject.quote after String.valueOf,
        // so a null role becomes "null" and an embedded quote is backslash-escaped. token, cp_id
        // and uid are placed raw inside quotes, and role_level is always empty.
        sb.append("{")
                .append("\"token\":").append("\"").append(UpDataModel.getAccess_key()).append("\"").append(",")
                .append("\"role_name\": ").append(JSONObject.quote(String.valueOf(UpDataModel.role))).append(",")
                .append("\"role_level\": ").append("\"").append("").append("\"").append(",")
                .append("\"cp_id\": ").append("\"").append(UpDataModel.getCpServerId()).append("\"").append(",")
                .append("\"cp_name\": ").append(JSONObject.quote(String.valueOf(UpDataModel.getCpServerName()))).append(",")
                .append("\"uid\": ").append("\"").append(UpDataModel.getUid()).append("\"")
                .append("}");
        return sb.toString();
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 14948, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        // The carrier comes from DeviceUtil's cached value while the other fields come from
        // UpDataModel; statusBarHeight is a quoted string such as "108", not a JSON number.
        sb.append("{")
                .append("\"os_name\":").append("\"").append("Android").append("\"").append(",")
                .append("\"os_version\": ").append("\"").append(UpDataModel.osVer()).append("\"").append(",")
                .append("\"network_type\": ").append("\"").append(UpDataModel.net()).append("\"").append(",")
                .append("\"carrier\": ").append("\"").append(DeviceUtil.getInstance().getSimOperatorName(ValueType.CACHE)).append("\"").append(",")
                .append("\"brand\": ").append("\"").append(UpDataModel.brand()).append("\"").append(",")
                .append("\"model\": ").append("\"").append(UpDataModel.model()).append("\"").append(",")
                .append("\"buvid\": ").append("\"").append(UpDataModel.curBuvid()).append("\"").append(",")
                .append("\"statusBarHeight\": ").append("\"").append(getStatusBarHeight()).append("\"")
                .append("}");
        return sb.toString();
    }
}
