/*
 * Implements BusinessInfo by returning game, user and device details as JSON object strings
 * assembled by hand from UpDataModel static getters and cached DeviceUtil values. Each public
 * method first calls PatchProxy.proxy and returns its result instead when isSupported is set.
 * getDeviceInfo adds a status-bar height from the private helper, which falls back from the system
 * dimension to 48 dp and then to a fixed 108.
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

public class BusinessInfoImpl extends BusinessInfo {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14945, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Final fallback, kept only if both the system lookup and the dp conversion throw.
        int height = 108;
        try {
            // getIdentifier returns 0 when the dimension is missing, and getDimensionPixelSize(0)
            // then throws Resources.NotFoundException, which lands in the catch below.
            int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            height = Resources.getSystem().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            try {
                // The second choice is 48 dp converted to pixels for the application context; an
                // error here is swallowed and height stays 108.
                height = DensityUtil.dip2px(CommonUtils.getApplication(), 48);
            } catch (Exception e2) {
                //ignore
            }
        }
        return height;
    }

    @Override
    public String getGameInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14946, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        // Values go between literal quote characters exactly as returned. StringBuffer writes a
        // null String as the text null, so a null app id yields "appid": "null". The last three
        // fields are always a single space, and only the final entry has no trailing comma, so the
        // object closes correctly.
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

    @Override
    public String getUserInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14947, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        // Only role_name and cp_name go through JSONObject.quote, which adds the surrounding
        // quotes and backslash-escapes any embedded quote or backslash. String.valueOf first turns
        // a null role into the text null. The other values are inserted without escaping, and
        // role_level is always the empty string.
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

    @Override
    public String getDeviceInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14944, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuffer sb = new StringBuffer();
        // os_name is fixed to Android, and statusBarHeight is written inside quotes, so a height
        // of 108 appears as the string "108" rather than a number.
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
