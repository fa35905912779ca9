/*
 * Subclasses answer the calling page through function.onCallBack with a reply string.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * 页面通过handler名调用的原生处理器，在主线程执行，通过function回传结果
 */
public abstract class JSBridgeHandler {

    public abstract void handler(Context context, String data, JSCallBackFunction function);
}
