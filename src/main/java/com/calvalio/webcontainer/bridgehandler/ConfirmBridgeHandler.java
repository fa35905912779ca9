/*
 * Handles the page's confirm action by answering the page with status 0 and then notifying the
 * optional BridgeResultCallback through onConfirm.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Function    JS调用确认按钮的桥方法--即同意用户
 */
public class ConfirmBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "ConfirmBridgeHandler";

    /**
     * Null when the handler is built with the no-argument constructor; the handler then only
     * answers the page.
     */
    public BridgeResultCallback callback;

    public ConfirmBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    public ConfirmBridgeHandler() {
    }

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.d(TAG, "data->" + data + ",Thread is " + Thread.currentThread().getName());
        // The reply goes out before onConfirm runs, so whatever the callback does happens after
        // the page has been answered.
        function.onCallBack("{\"status\":\"0\",\"msg\":\"confirm\"}");
        if (callback != null) {
            callback.onConfirm();
        }
    }

}
