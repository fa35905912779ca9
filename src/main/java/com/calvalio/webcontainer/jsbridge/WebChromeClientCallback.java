/*
 * Receives progress and title events after BridgeWebViewChromeClient's base WebChromeClient
 * handling has run.
 */
package com.calvalio.webcontainer.jsbridge;

import android.webkit.WebView;

/**
 * BridgeWebViewChromeClient转发的事件
 */
public interface WebChromeClientCallback {

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}
