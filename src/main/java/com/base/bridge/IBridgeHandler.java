/*
 * Bridge module type; BridgeCallback carries one string result back to the page.
 */
package com.base.bridge;

/**
 * 桥模块的类型；模块方法通过BridgeCallback回复页面
 */
public interface IBridgeHandler {

    interface BridgeCallback {
        void onResult(String result);
    }
}
