/*
 * Holds the shared share-networking state: ordered plain and https host lists, the flag that
 * chooses between them, and the cached share config model. SharePresenter pushes responses in
 * through setConfig and setShareConfig, and readers use currentCommonNetList and getShareConfig.
 * Configured hosts go to the front of the built-in lists instead of replacing them, so the
 * built-in hosts remain as later fallbacks. Most methods first ask PatchProxy, and when its result
 * is supported they return that result instead of running their own body.
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import com.google.gson.Gson;

import java.util.LinkedList;

public class ShareCDNConfig {
    /**
     * Made on the first shareConfig call and returned by every later one.
     */
    public static ShareCDNConfig INSTANCE = null;
    public static ChangeQuickRedirect changeQuickRedirect;
    public ShareResModel mShareResModel;
    public static String[] COMMON_LIST_DEFAULT_HTTP = new String[]{"http://p.sdk-portal.example", "http://line3-sdk-center-login-sh.sdk-login.example", "http://line3-sdkcenter-login.sdk-login-alt.example"};
    public static String[] COMMON_LIST_DEFAULT_HTTPS = new String[]{"https://p.sdk-portal.example", "https://line3-sdk-center-login-sh.sdk-login.example", "https://line3-sdkcenter-login.sdk-login-alt.example"};
    /**
     * "1" picks the https list. setConfig overwrites this with the server value, and a null value
     * then picks the http list.
     */
    public String configHttps = "1";
    public int configInitTimeout = 5000;
    public int configInitSwitchTimes = -1;
    public final Object lock = new Object();

    /**
     * Built from the constant arrays at construction and changed in place by merges, so hosts from
     * earlier setConfig calls stay in these lists.
     */
    public LinkedList<String> http_list_default = this.toNonEmptyList(COMMON_LIST_DEFAULT_HTTP);
    public LinkedList<String> https_list_default = this.toNonEmptyList(COMMON_LIST_DEFAULT_HTTPS);

    public static ShareCDNConfig shareConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15354, new Class[0], ShareCDNConfig.class);
        if (proxyResult.isSupported) {
            return ((ShareCDNConfig) proxyResult.result);
        } else {
            if (INSTANCE == null) {
                INSTANCE = new ShareCDNConfig();
            }

            return INSTANCE;
        }
    }

    /**
     * Empty comma items are dropped ("a,,b" gives [a, b]), but items are not trimmed. A null or
     * empty string leaves its list untouched.
     */
    public final void applyConfigStrings(String http, String https) {
        if (PatchProxy.proxy(new Object[]{http, https}, this, changeQuickRedirect, false, 15356, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (http != null) {
            LinkedList<String> httpConfig = this.toNonEmptyList(http.split(","));
            if (httpConfig != null && httpConfig.size() > 0) {
                mergeToFront(httpConfig, http_list_default);
            }
        }

        if (https != null) {
            LinkedList<String> httpsConfig = this.toNonEmptyList(https.split(","));
            if (httpsConfig != null && httpsConfig.size() > 0) {
                mergeToFront(httpsConfig, https_list_default);
            }
        }
    }

    /**
     * Returns the stored list itself, so callers see later merges.
     */
    public LinkedList<String> currentCommonNetList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15360, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return ((LinkedList<String>) proxyResult.result);
        } else {
            if (TextUtils.equals(configHttps, "1")) {
                return https_list_default;
            } else {
                return http_list_default;
            }
        }
    }

    /**
     * With no model in memory, it parses the saved "share_config_s" JSON on every call and does
     * not cache the result. Empty JSON gives null, and a parse exception is swallowed so that null
     * is returned.
     */
    public ShareResModel getShareConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15355, new Class[0], ShareResModel.class);
        if (proxyResult.isSupported) {
            return ((ShareResModel) proxyResult.result);
        }
        try {
            if (mShareResModel == null) {
                String config = (String) SPUtils.get(CommonUtils.getApplication(), "share_config_s", "");
                return new Gson().fromJson(config, ShareResModel.class);
            }
        } catch (Exception e) {
            //do nothing
        }
        return mShareResModel;
    }

    /**
     * Null is ignored, so a failed parse keeps the earlier model.
     */
    public void setShareConfig(ShareResModel resModel) {
        if (resModel == null) {
            return;
        }
        mShareResModel = resModel;
    }

    /**
     * http_list feeds the http list and http_lists feeds the https list.
     */
    public void setConfig(ConfigResModel configResModel) {
        if (PatchProxy.proxy(new Object[]{configResModel}, this, changeQuickRedirect, false, 15358, new Class[]{ConfigResModel.class}, Void.TYPE).isSupported) {
            return;
        }

        if (configResModel == null) return;

        configHttps = configResModel.config_https;
        applyConfigStrings(configResModel.http_list, configResModel.http_lists);
    }

    /**
     * Walks source backwards, removing each host's first occurrence from target and inserting it
     * at the head, so target starts with the source hosts in their original order. Example: with
     * source [a, b] and target [x, a, y], b gives [b, x, a, y], then a gives [a, b, x, y]. Empty
     * hosts are skipped.
     */
    public final void mergeToFront(LinkedList<String> source, LinkedList<String> target) {
        if (PatchProxy.proxy(new Object[]{source, target}, this, changeQuickRedirect, false, 15357, new Class[]{LinkedList.class, LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }

        if (source != null && source.size() > 0) {
            for (int i = source.size() - 1; i >= 0; i--) {
                String host = source.get(i);
                if (!TextUtils.isEmpty(host)) {
                    synchronized (lock) {
                        target.remove(host);
                        target.add(0, host);
                    }
                }
            }
        }
    }

    /**
     * Keeps non-empty strings in order, duplicates included. A null or empty array gives an empty
     * list.
     */
    public final LinkedList<String> toNonEmptyList(String[] keys) {
        LinkedList<String> result;

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keys}, this, changeQuickRedirect, false, 15359, new Class[]{String[].class}, LinkedList.class);
        if (proxyResult.isSupported) {
            result = ((LinkedList<String>) proxyResult.result);
        } else {
            result = new LinkedList<String>();
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    if (key != null && key.length() > 0) {
                        result.add(key);
                    }
                }
            }
        }
        return result;
    }

    public int getConfigInitSwitchTimes() {
        return configInitSwitchTimes;
    }

    public int getConfigInitTimeout() {
        return configInitTimeout;
    }
}
