/*
 * Implementations receive the method and class names plus string arguments, and answer through the
 * given JSCallBackFunction.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * 页面通过handlerMethod按类名和方法名调用原生方法
 */
public interface JSBridgeReflectMethodHandler {

    void handlerReflectMethod(Context context, String methodName, String className, String[] args, JSCallBackFunction function);
}
