/*
 * Handles a page's redirect request by logging it and passing the raw data string, unparsed, to
 * GscRouterModule.routePage with the page's context, then answers the page with status 0.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.pub.modules.GscRouterModule;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 页面打开原生页面：data为{"path":"/路由","params":{...}}，params作为字符串extra传给目标页面
 */
public class CommonRedirectHandler extends JSBridgeHandler {

    public static final String TAG = "CommonRedirectHandler";

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        // Status 0 is sent afterwards without checking what routePage did, so the page cannot tell
        // whether a route was found.
        new GscRouterModule().routePage(mContext, data);
        function.onCallBack("{\"status\":\"0\",\"msg\":\"common_redirect\"}");
    }
}
