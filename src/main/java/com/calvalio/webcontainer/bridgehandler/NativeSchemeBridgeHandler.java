/*
 * Opens a URL from the page as an ACTION_VIEW intent, but only when its scheme equals the one
 * given at construction; any other URL is answered with status 1 and nothing is started.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * 页面按scheme打开原生页面：data为URL，只有注册时给定的scheme才会打开
 */
public class NativeSchemeBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "NativeSchemeBridgeHandler";

    /**
     * Compared exactly, case included, with Uri.getScheme(); when this is null, every URL is
     * rejected.
     */
    public String custom_scheme;

    public NativeSchemeBridgeHandler(String custom_scheme) {
        this.custom_scheme = custom_scheme;
    }

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        Uri uri = Uri.parse(data);
        if (custom_scheme == null || !custom_scheme.equals(uri.getScheme())) {
            function.onCallBack("{\"status\":\"1\",\"msg\":\"native_scheme\"}");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        function.onCallBack("{\"status\":\"0\",\"msg\":\"native_scheme\"}");
    }
}
