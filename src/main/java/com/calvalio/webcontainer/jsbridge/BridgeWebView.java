/*
 * A WebView that sets its own web settings, creates a BridgeTiny together with the bridge view and
 * chrome clients, and keeps a per-view map of local JS handlers that take precedence over
 * bridge-wide ones. All setup happens in onFinishInflate: inflation calls it for the XML
 * constructors, and the one-argument constructor calls it itself. It runs init, registers default
 * kvRead and kvWrite handlers, then swaps in a patched chrome client. The client and callback
 * setters forward to fields that init fills, so they must be called after setup.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.base.utils.CommonUtils;
import com.calvalio.webcontainer.bridgehandler.KVReadBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.KVWriteBridgeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe：直接继承WebView，在onFinishInflate里做初始化和本地handler的注册；代码创建时由构造函数调用它。
 */
public class BridgeWebView extends WebView implements IWebView {

    /**
     * 通过setWebViewClient/setClientCallback/setWebChromeClientCallback监听webView的事件
     */
    public BridgeWebViewClient mClient;
    public BridgeWebViewChromeClient mChromeClient;
    public String TAG = "BridgeWebView";

    public Map<String, JSBridgeHandler> mLocalMessageHandlers = new HashMap<>();
    public Context mContext;
    public BridgeTiny bridgeTiny;

    public BridgeWebView(Context context) {
        super(context);
        this.mContext = context;
        // No inflation happens when built in code, so setup is triggered by calling this directly.
        onFinishInflate();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        // No setup here; the layout inflater calls onFinishInflate once the view is inflated.
        super(context, attrs);
        this.mContext = context;
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    private void init() {
        this.getSettings().setSupportZoom(true);// 支持页面手势缩放
        this.getSettings().setBuiltInZoomControls(true);// 启用内置缩放装置
        this.getSettings().setDisplayZoomControls(false);// 隐藏原生的缩放控件
        this.getSettings().setUseWideViewPort(true);// 启用支持html的viewport标签
        this.getSettings().setJavaScriptEnabled(true);// 启用支持javascript

        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS打开新window,ADR在JS中执行window.open无效的问题
        this.getSettings().setSupportMultipleWindows(true);//多窗口
        this.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        this.getSettings().setDatabaseEnabled(true);// 启用数据库
        this.getSettings().setDomStorageEnabled(true);//启用DOM Storage
        this.getSettings().setAppCacheEnabled(true);//启用application Caches
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control设置是否加载缓存
        // Remote debugging needs API 19 or higher and is only on when the JSBridge debug flag is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && JSBridge.INSTANCE.getDEBUG()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        this.setHorizontalScrollBarEnabled(false);

        // Built before the clients because both take it in their constructors.
        bridgeTiny = new BridgeTiny(this);

        mClient = new BridgeWebViewClient(this, bridgeTiny);
        mChromeClient = new BridgeWebViewChromeClient(this, bridgeTiny);

        setWebScale(this, getSettings());

        // super is used because this class overrides setWebViewClient to forward to mClient
        // instead of installing a client.
        super.setWebViewClient(mClient);
        super.setWebChromeClient(mChromeClient);
    }

    /**
     * 动态设置网页显示的缩放比例
     */
    private void setWebScale(WebView mBrowser, WebSettings settings) {
        DisplayMetrics dm = new DisplayMetrics();

        // isDestroyed exists only from API 17, hence the version guard. Without a live current
        // activity the method returns early, so none of the zoom, layout, text or initial-scale
        // settings below are applied.
        if (CommonUtils.getCurrentActivity() != null &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !CommonUtils.getCurrentActivity().isDestroyed())) {
            CommonUtils.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            return;
        }
        int densityDPI = dm.densityDpi;
        // High, xhigh and TV densities map to FAR, low maps to CLOSE, and medium and any other
        // value map to MEDIUM. For example, 480 dpi falls through to MEDIUM.
        if (densityDPI == DisplayMetrics.DENSITY_HIGH) { // 高分辨率
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDPI == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDPI == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {// 默认MEDIUM
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Pins text zoom at 100 percent so page text is not enlarged on top of the zoom
            // settings.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        try {
            WindowManager w = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Width in pixels, checked against strictly-greater thresholds: 1080 gives 190, 600
            // gives 160, 480 gives 140, 320 gives 120, and exactly 300 gives 100. Any exception is
            // swallowed and leaves the initial scale unchanged.
            int width = w.getDefaultDisplay().getWidth();
            if (width > 650) {
                mBrowser.setInitialScale(190);
            } else if (width > 520) {
                mBrowser.setInitialScale(160);
            } else if (width > 450) {
                mBrowser.setInitialScale(140);
            } else if (width > 300) {
                mBrowser.setInitialScale(120);
            } else {
                mBrowser.setInitialScale(100);
            }
        } catch (Throwable t) {
        }

    }

    public void setClientCallback(ClientCallback clientCallback) {
        mClient.setWebViewClientCallback(clientCallback);
    }

    public void setWebChromeClientCallback(WebChromeClientCallback webChromeClientCallback) {
        mChromeClient.setWebChromeClientCallback(webChromeClientCallback);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Hands the client to mClient instead of replacing it, so the bridge client stays
        // installed on the WebView.
        mClient.setWebViewClient(client);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        // These containsKey checks keep any handler already registered under these names.
        if (!getLocalMessageHandlers().containsKey("kvRead")) {
            this.getLocalMessageHandlers().put("kvRead", new KVReadBridgeHandler());
        }
        if (!getLocalMessageHandlers().containsKey("kvWrite")) {
            this.getLocalMessageHandlers().put("kvWrite", new KVWriteBridgeHandler());
        }
        BridgeWebViewHolder holder = new BridgeWebViewHolder();
        holder.setWebView(this);
        // Replaces the chrome client that init installed. Because mChromeClient is reassigned,
        // setWebChromeClientCallback configures this patched client.
        mChromeClient = new PatchedBridgeWebViewChromeClient(holder.getWebView(), bridgeTiny);
        super.setWebChromeClient(mChromeClient);
    }

    /**
     * local注入的handler
     */

    @Override
    public void addHandlerLocal(String handlerName, JSBridgeHandler handler) {
        // Reusing a name replaces the earlier handler. Local handlers win over bridge-wide ones in
        // BridgeJavaScriptInterface.handler.
        mLocalMessageHandlers.put(handlerName, handler);
    }

    @Override
    public Map<String, JSBridgeHandler> getLocalMessageHandlers() {
        return mLocalMessageHandlers;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after the WebView itself is destroyed and releases the bridge's resources.
        bridgeTiny.freeMemory();
    }

    @Override
    public void callHandler(String handlerName, Object data, OnBridgeCallback responseCallback) {
        bridgeTiny.callHandler(handlerName, data, responseCallback);
    }

    @Override
    public void evaluateJavascript(String script, Object resultCallback) {
        // Below API 19 the script is not run and the callback is never invoked. resultCallback
        // must be null or a ValueCallback<String>, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, (ValueCallback<String>) resultCallback);
        }
    }
}
