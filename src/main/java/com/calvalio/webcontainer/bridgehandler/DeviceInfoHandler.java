/*
 * Answers a JS bridge request with a device-info string. It uses the value given to the
 * constructor or, when that is null or empty, fetches it from BusinessInfoInternal and caches it
 * in the field for later calls.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 设备信息
 */

public class DeviceInfoHandler extends JSBridgeHandler {

    public static final String TAG = "DeviceInfoHandler";
    public String deviceInfo;

    public DeviceInfoHandler(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfoHandler() {
    }

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        // TextUtils.isEmpty treats null and "" alike, so the no-arg constructor always causes a
        // fetch on the first call. If the fetch returns empty too, the next call fetches again.
        if (TextUtils.isEmpty(deviceInfo)) { //如果发现字段为空，则重新获取并存储
            deviceInfo = BusinessInfoInternal.getDeviceInfo();
        }
        function.onCallBack(deviceInfo);
    }
}
