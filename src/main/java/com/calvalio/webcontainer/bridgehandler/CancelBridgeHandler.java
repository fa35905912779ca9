/*
 * Answers a JS bridge call with a fixed cancel-status JSON and then tells an optional
 * BridgeResultCallback that the user cancelled. The page gets its reply before the native listener
 * runs.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Function    JS调用拒绝按钮的桥方法--即拒绝用户
 */
public class CancelBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "RefuseBridgeHandler";

    public BridgeResultCallback callback;

    public CancelBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    public CancelBridgeHandler() {
    }

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        // The reply is sent before onCancel, so the page is answered even if the listener throws
        // or is null.
        function.onCallBack("{\"status\":\"0\",\"msg\":\"cancel\"}");
        if (callback != null) {
            callback.onCancel();
        }
    }

}
