/*
 * Implemented by the page's host; ConfirmBridgeHandler calls onConfirm after it has answered the
 * page.
 */
package com.calvalio.webcontainer.bridgehandler;

/**
 * 容器页面的确认/取消结果
 */
public interface BridgeResultCallback {

    void onConfirm();

    void onCancel();
}
