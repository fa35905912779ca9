package com.base.bridge;

/**
 * 桥模块的基类，子类用@GscModule命名，由GscModuleMethodHandler按名字调用
 */
public abstract class BaseBridgeHandler implements IBridgeHandler {
}
