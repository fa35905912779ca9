/*
 * Chains each page event three ways: the base WebViewClient first, then an optional delegate
 * WebViewClient set by the caller, then an optional ClientCallback. URL overriding is the
 * exception: when a delegate is set it alone decides, otherwise the base class does.
 */
package com.calvalio.webcontainer.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 装在BridgeWebView上的WebViewClient，把事件转给调用方设置的WebViewClient和ClientCallback
 */
public class BridgeWebViewClient extends WebViewClient {

    public IWebView mWebView;
    public BridgeTiny mBridge;
    /**
     * When set, its shouldOverrideUrlLoading result goes straight back to the WebView, and the
     * base class is skipped.
     */
    public WebViewClient mClient;
    public ClientCallback mCallback;

    public BridgeWebViewClient(IWebView webView, BridgeTiny bridge) {
        this.mWebView = webView;
        this.mBridge = bridge;
    }

    public void setWebViewClientCallback(ClientCallback callback) {
        this.mCallback = callback;
    }

    public void setWebViewClient(WebViewClient client) {
        this.mClient = client;
    }

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (mClient != null) {
            return mClient.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Base, then delegate, then callback: the callback always runs after the delegate has seen
        // the same event.
        super.onPageStarted(view, url, favicon);
        if (mClient != null) {
            mClient.onPageStarted(view, url, favicon);
        }
        if (mCallback != null) {
            mCallback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mClient != null) {
            mClient.onPageFinished(view, url);
        }
        if (mCallback != null) {
            mCallback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (mClient != null) {
            mClient.onReceivedError(view, request, error);
        }
        if (mCallback != null) {
            mCallback.onReceivedError(view, request, error);
        }
    }
}
