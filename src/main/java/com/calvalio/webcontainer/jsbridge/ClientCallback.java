/*
 * Receives page start, finish and error events, which BridgeWebViewClient calls after the base
 * class and any delegate WebViewClient.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * BridgeWebViewClient转发的页面加载事件
 */
public interface ClientCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
}
