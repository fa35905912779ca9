/*
 * Runs WebChromeClient's own progress and title handling first, then forwards both events to an
 * optional WebChromeClientCallback; the WebView and bridge passed to the constructor are kept as
 * public fields.
 */
package com.calvalio.webcontainer.jsbridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 装在BridgeWebView上的WebChromeClient，把事件转给WebChromeClientCallback
 */
public class BridgeWebViewChromeClient extends WebChromeClient {

    public IWebView mWebView;
    public BridgeTiny mBridge;
    /**
     * Null until setWebChromeClientCallback is called; events before that reach only the base
     * class.
     */
    public WebChromeClientCallback mCallback;

    public BridgeWebViewChromeClient(IWebView webView, BridgeTiny bridge) {
        this.mWebView = webView;
        this.mBridge = bridge;
    }

    public void setWebChromeClientCallback(WebChromeClientCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCallback != null) {
            mCallback.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mCallback != null) {
            mCallback.onReceivedTitle(view, title);
        }
    }
}
