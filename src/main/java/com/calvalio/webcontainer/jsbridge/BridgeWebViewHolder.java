/*
 * Holds one BridgeWebView, which stays null until setWebView is called.
 */
package com.calvalio.webcontainer.jsbridge;

public class BridgeWebViewHolder {

    private BridgeWebView mWebView;

    public void setWebView(BridgeWebView webView) {
        this.mWebView = webView;
    }

    public BridgeWebView getWebView() {
        return mWebView;
    }
}
