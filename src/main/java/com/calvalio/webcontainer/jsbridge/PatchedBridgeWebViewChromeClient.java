/*
 * Adds nothing to BridgeWebViewChromeClient; it narrows the constructor to take a BridgeWebView.
 */
package com.calvalio.webcontainer.jsbridge;

/**
 * onFinishInflate里实际装上的chrome client
 */
public class PatchedBridgeWebViewChromeClient extends BridgeWebViewChromeClient {

    public PatchedBridgeWebViewChromeClient(BridgeWebView webView, BridgeTiny bridge) {
        super(webView, bridge);
    }
}
