/*
 * Routes page calls to @GscModule classes, which the constructor keys by their annotation name.
 * handlerReflectMethod finds the class by className and takes the first public method with the
 * requested name. It fills that method's parameters by type and position, then invokes it on a
 * fresh instance made with the no-arg constructor. The result goes back only when the method calls
 * its BridgeCallback. An unknown module, a missing method or any exception leaves the page with no
 * answer.
 */
package com.base.bridge;

import android.content.Context;
import android.util.Log;

import com.base.bridge.annotations.GscModule;
import com.calvalio.webcontainer.jsbridge.JSBridgeReflectMethodHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 页面通过handlerMethod(methodName, className, callbackId, args)调用@GscModule模块的方法：
 * className为模块名，args依次填给方法中Context和BridgeCallback以外的参数
 * （String原样传入，Map为JSON对象转成的字符串Map，其它类型按JSON解析），
 * BridgeCallback的结果回给页面。
 */
public class GscModuleMethodHandler implements JSBridgeReflectMethodHandler {

    public static final String TAG = "GscModuleMethodHandler";

    public Map<String, Class<? extends BaseBridgeHandler>> modules = new HashMap<>();

    @SafeVarargs
    public GscModuleMethodHandler(Class<? extends BaseBridgeHandler>... moduleClasses) {
        for (Class<? extends BaseBridgeHandler> clazz : moduleClasses) {
            // A class without @GscModule makes getAnnotation return null, which throws here; a
            // second class with the same name replaces the first.
            modules.put(clazz.getAnnotation(GscModule.class).name(), clazz);
        }
    }

    @Override
    public void handlerReflectMethod(Context context, String methodName, String className, String[] args, final JSCallBackFunction function) {
        Class<? extends BaseBridgeHandler> clazz = modules.get(className);
        if (clazz == null) {
            return;
        }
        try {
            // getMethods includes inherited public methods; with overloads, whichever comes first
            // is used, and its order is not specified.
            for (Method method : clazz.getMethods()) {
                if (!method.getName().equals(methodName)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] params = new Object[types.length];
                int next = 0;
                // Example: a method taking (Context, String, Map, BridgeCallback) called with args
                // ["a", "{\"k\":1}"] receives the context, "a", the map {k="1"} and a callback
                // that relays to function.
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == Context.class) {
                        params[i] = context;
                    } else if (types[i] == IBridgeHandler.BridgeCallback.class) {
                        params[i] = new IBridgeHandler.BridgeCallback() {
                            @Override
                            public void onResult(String result) {
                                function.onCallBack(result);
                            }
                        };
                    } else {
                        // Arguments beyond the end of args, or a null args array, become null.
                        String arg = args != null && next < args.length ? args[next] : null;
                        next++;
                        if (types[i] == String.class) {
                            params[i] = arg;
                        } else if (types[i] == Map.class) {
                            params[i] = toStringMap(arg);
                        } else {
                            params[i] = new Gson().fromJson(arg, types[i]);
                        }
                    }
                }
                // Each call gets a new instance, so no field state carries over between calls.
                method.invoke(clazz.getDeclaredConstructor().newInstance(), params);
                return;
            }
        } catch (Exception e) {
            // Also catches InvocationTargetException from the module method itself; only a log
            // line remains, and no callback is sent.
            Log.e(TAG, className + "." + methodName, e);
        }
    }

    /**
     * A null string gives an empty map. optString turns numbers and nested objects into their
     * text, so {"n":1} gives n="1".
     */
    private static Map<String, String> toStringMap(String json) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
