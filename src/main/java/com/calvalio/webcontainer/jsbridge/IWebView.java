/*
 * Lists the operations BridgeTiny and the bridge clients need from a web view: script evaluation,
 * JS interface registration, and native handler registration and calls.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

import java.util.Map;

public interface IWebView {

    Context getContext();

    Map<String, JSBridgeHandler> getLocalMessageHandlers();

    void addHandlerLocal(String handlerName, JSBridgeHandler handler);

    void callHandler(String handlerName, Object data, OnBridgeCallback responseCallback);

    void evaluateJavascript(String script, Object resultCallback);

    void addJavascriptInterface(Object object, String name);
}
