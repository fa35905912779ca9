/*
 * Shows the page's data string as a toast through ToastUtils and answers the page with status 0.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 页面弹toast：data即要显示的文字
 */
public class ToastBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "ToastBridgeHandler";

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        ToastUtils.showToast(data);
        // Status 0 is sent without any check on the text, so empty text gets the same reply.
        function.onCallBack("{\"status\":\"0\",\"msg\":\"toast\"}");
    }
}
