/*
 * Keeps a single process-wide instance holding handlers by name in a HashMap and reflection
 * handlers in an insertion-ordered list; the private constructor makes INSTANCE the only one.
 */
package com.calvalio.webcontainer.jsbridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局的handler注册表：BridgeHandlerController注册到这里，每个BridgeWebView的BridgeTiny从这里读取。
 */
public final class JSBridge {

    public static final JSBridge INSTANCE = new JSBridge();

    private boolean DEBUG = false;

    private final Map<String, JSBridgeHandler> messageHandlers = new HashMap<>();

    private final List<JSBridgeReflectMethodHandler> reflectMethodHandlers = new ArrayList<>();

    private JSBridge() {
    }

    public boolean getDEBUG() {
        return DEBUG;
    }

    /**
     * 返回注册表本身（不是拷贝），之后的注册对已经创建的WebView同样生效
     */
    public Map<String, JSBridgeHandler> getMessageHandlers() {
        return messageHandlers;
    }

    public void registerHandler(String key, JSBridgeHandler handler) {
        // A second registration under the same key replaces the first.
        messageHandlers.put(key, handler);
    }

    public void unregisterHandler(String key) {
        messageHandlers.remove(key);
    }

    public void unregisterHandlerAll() {
        messageHandlers.clear();
    }

    public List<JSBridgeReflectMethodHandler> getReflectMethodHandlers() {
        return reflectMethodHandlers;
    }

    public void registerReflectMethodHandler(JSBridgeReflectMethodHandler handler) {
        // Reflection handlers are not deduplicated; adding the same one twice keeps both entries.
        reflectMethodHandlers.add(handler);
    }
}
