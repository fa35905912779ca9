/*
 * Base for the object exposed to the page: response lets the page answer a native callHandler by
 * taking the OnBridgeCallback stored under its callbackId out of the shared map and calling it,
 * and subclasses implement send.
 */
package com.calvalio.webcontainer.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.Map;

/**
 * JS接口的基类：@JavascriptInterface方法在JavaBridge线程被调用，通过mMainHandler切回主线程
 */
public abstract class BaseJavaScriptInterface {

    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * callbackId -> 原生调用页面时留下的回调，与BridgeTiny.callHandler写入的是同一个map
     */
    public Map<String, OnBridgeCallback> mCallbacks;

    public BaseJavaScriptInterface(Map<String, OnBridgeCallback> callbacks) {
        this.mCallbacks = callbacks;
    }

    /**
     * 页面回复原生的callHandler
     *
     * @param data       页面回传的数据
     * @param callbackId callHandler生成的回调标识
     */
    @JavascriptInterface
    public void response(final String data, final String callbackId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removing rather than reading the entry makes each callback fire at most once; a
                // repeated or unknown callbackId finds null and is ignored.
                OnBridgeCallback callback = mCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            }
        });
    }

    public abstract String send(String data);
}
