/*
 * Reads a key the page asks for: parses the page's JSON into KVModel and answers with the string
 * stored under that key in a private SharedPreferences file, the same file KVWriteBridgeHandler
 * writes to.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;

/**
 * 页面读取键值：data为{"key":"..."}，回传保存的value（没有则为空串）
 */
public class KVReadBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "KVReadBridgeHandler";

    /**
     * kvRead和kvWrite共用的SharedPreferences文件
     */
    public static final String SP_NAME = "gsc_web_kv";

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        KVModel model = new Gson().fromJson(data, KVModel.class);
        // Unlike the other handlers, the reply here is the bare stored value rather than a status
        // object.
        function.onCallBack(mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(model.key, ""));
    }
}
