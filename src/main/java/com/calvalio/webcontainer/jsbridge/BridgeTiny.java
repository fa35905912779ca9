/*
 * Registers the page-facing JS object on the WebView at construction and talks to the page by
 * building a call on the page's dispatcher object and evaluating it on the main thread.
 * callHandler stores a response callback in mCallbacks under a fresh id, the map the JS interface
 * reads when the page answers; sendResponse passes a handler's result back to a page callback.
 * Handlers come from the global JSBridge registry.
 */
package com.calvalio.webcontainer.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 把JS接口挂到WebView上，并负责原生到页面的两个方向：回复页面的调用、调用页面的handler。
 * <p>
 * 页面约定（只在这里命名）：原生对象为 {@link #JS_OBJECT}，页面调用
 * handler(handlerName, data, callbackId)、handlerMethod(methodName, className, callbackId, args)、
 * finishWithJson(data)、response(data, callbackId)；页面提供对象 {@link #JS_DISPATCHER}，
 * 原生调用它的 {@link #JS_ON_RESPONSE}(callbackId, data) 和 {@link #JS_ON_CALL}(handlerName, data, callbackId)。
 */
public class BridgeTiny {

    public static final String JS_OBJECT = "GscJsBridge";
    public static final String JS_DISPATCHER = "GscJsDispatcher";
    public static final String JS_ON_RESPONSE = "onNativeResponse";
    public static final String JS_ON_CALL = "onNativeCall";

    public IWebView mWebView;
    public Map<String, OnBridgeCallback> mCallbacks = new HashMap<>();
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented before use, so the first id is native_cb_1.
     */
    private long mUniqueId = 0;

    public BridgeTiny(IWebView webView) {
        this.mWebView = webView;
        webView.addJavascriptInterface(new BridgeJavaScriptInterface(mCallbacks, webView, this), JS_OBJECT);
    }

    public Map<String, JSBridgeHandler> getMessageHandlers() {
        return JSBridge.INSTANCE.getMessageHandlers();
    }

    /**
     * 把handler的结果交给页面callbackId对应的回调，callbackId为空时页面不等待回复
     */
    public void sendResponse(String data, String callbackId) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // JSONObject.quote turns each value into an escaped JS string literal, so quotes or
        // newlines in data cannot break the script; callbackId cb1 with data {"a":1} gives
        // GscJsDispatcher.onNativeResponse("cb1","{\"a\":1}").
        runScript(JS_DISPATCHER + "." + JS_ON_RESPONSE + "(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(data) + ")");
    }

    /**
     * 调用页面的handler，页面通过response(data, callbackId)回复
     */
    public void callHandler(String handlerName, Object data, OnBridgeCallback responseCallback) {
        String callbackId = "";
        // Without a callback the page receives an empty callbackId, and nothing is stored.
        if (responseCallback != null) {
            callbackId = "native_cb_" + (++mUniqueId);
            mCallbacks.put(callbackId, responseCallback);
        }
        runScript(JS_DISPATCHER + "." + JS_ON_CALL + "(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : String.valueOf(data)) + "," + JSONObject.quote(callbackId) + ")");
    }

    private void runScript(final String script) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Drops every pending callback; page replies that arrive later for these ids find nothing in
     * this map.
     */
    public void freeMemory() {
        mCallbacks.clear();
    }
}
