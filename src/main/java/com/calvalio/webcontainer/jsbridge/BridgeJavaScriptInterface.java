/*
 * Exposes methods that page JavaScript calls on the WebView's background bridge thread. Each call
 * is re-posted through the inherited mMainHandler, so handlers run on that handler's thread. Named
 * calls go to the page-local handlers first and then to the bridge-wide ones; reflective calls go
 * to every registered JSBridgeReflectMethodHandler. Replies return through CallBack, which passes
 * the data and the JS callback id to BridgeTiny.sendResponse.
 */
package com.calvalio.webcontainer.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.Map;

public class BridgeJavaScriptInterface extends BaseJavaScriptInterface {

    public BridgeTiny mBridge;
    public IWebView mWebView;

    public BridgeJavaScriptInterface(Map<String, OnBridgeCallback> callbacks, IWebView webView, BridgeTiny bridge) {
        super(callbacks);
        this.mWebView = webView;
        this.mBridge = bridge;
    }

    /**
     * 暴露给js的API
     *
     * @param methodName
     * @param className
     * @param callBackId
     * @param args
     */
    @JavascriptInterface
    public void handlerMethod(final String methodName, final String className, final String callBackId, final String[] args) {
        // A call missing either name is dropped here without any reply to callBackId.
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(className)) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no reflect handlers the call is ignored. Otherwise each handler gets its
                // own CallBack for the same id, so more than one may answer.
                if (JSBridge.INSTANCE.getReflectMethodHandlers() == null || JSBridge.INSTANCE.getReflectMethodHandlers().size() == 0) {
                    return;
                }

                for (JSBridgeReflectMethodHandler handler : JSBridge.INSTANCE.getReflectMethodHandlers()) {
                    handler.handlerReflectMethod(mWebView.getContext(), methodName, className, args, new CallBack(callBackId));
                }
            }
        });
    }

    /**
     * js 调用app
     *
     * @param handlerName 页面上的唯一标识
     * @param data        js传过来的数据
     * @param callbackId  js回调的唯一标识
     */
    @JavascriptInterface
    public void handler(final String handlerName, final String data, final String callbackId) {
        if (TextUtils.isEmpty(handlerName)) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                //只有本地页面注册了这个handlerName，才会触发handler。
                // We only trigger the proxy handler when handlerName is registered.
                if (mWebView.getLocalMessageHandlers().containsKey(handlerName)) {
                    mWebView.getLocalMessageHandlers().get(handlerName)
                            .handler(mWebView.getContext(), data, new CallBack(callbackId));
                } else {
                    // Bridge-wide handlers are only a fallback, so a local handler with the same
                    // name shadows them. If neither map has the name, nothing is sent back to the
                    // page.
                    if (mBridge.getMessageHandlers().containsKey(handlerName)) {
                        mBridge.getMessageHandlers().get(handlerName)
                                .handler(mWebView.getContext(), data, new CallBack(callbackId));
                    }
                }
            }
        });
    }

    /**
     * JS关闭页面，并回传数据
     *
     * @param data JS传过来的数据
     */
    @JavascriptInterface
    public void finishWithJson(final String data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The close request only does something if a handler is registered under this
                // fixed name. Its CallBack carries an empty id because JS supplies none.
                JSBridgeHandler handler = mBridge.getMessageHandlers().get("finish_with_json_js_bridge");
                if (handler != null) {
                    handler.handler(mWebView.getContext(), data, new CallBack(""));
                }
            }
        });
    }

    /**
     * 返回原生页面，与finishWithJson相同，会回传data参数。
     *
     * @param data
     */
    @JavascriptInterface
    public void goBackNativeWithJson(final String data) {
        // Delegates fully, so both entry points share one handler and one thread hop.
        finishWithJson(data);
    }

    @Override
    public String send(String data) {
        // Returns this constant whatever data is passed.
        return "it is default response";
    }

    /**
     * Inner class so it can reach the outer mBridge. Echoing the JS-supplied id lets the page
     * match each response to its request.
     */
    public class CallBack implements JSCallBackFunction {
        public String callbackId;

        public CallBack(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            mBridge.sendResponse(data, this.callbackId);
        }
    }
}
