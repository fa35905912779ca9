/*
 * Stores a key and value from the page: parses them into KVModel, writes them to the
 * SharedPreferences file named by KVReadBridgeHandler.SP_NAME, and answers with status 0.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

/**
 * 页面保存键值：data为{"key":"...","value":"..."}
 */
public class KVWriteBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "KVWriteBridgeHandler";

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        KVModel model = new Gson().fromJson(data, KVModel.class);
        // apply() commits to memory at once and writes to disk in the background, so a kvRead
        // right after this already sees the new value.
        mContext.getSharedPreferences(KVReadBridgeHandler.SP_NAME, Context.MODE_PRIVATE).edit().putString(model.key, model.value).apply();
        function.onCallBack("{\"status\":\"0\",\"msg\":\"kvWrite\"}");
    }
}
