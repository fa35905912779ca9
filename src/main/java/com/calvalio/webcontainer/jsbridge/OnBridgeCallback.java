/*
 * Stored in BridgeTiny's callback map and removed from it when the page replies.
 */
package com.calvalio.webcontainer.jsbridge;

/**
 * 原生调用页面handler后，页面的回复
 */
public interface OnBridgeCallback {

    void onCallBack(String data);
}
