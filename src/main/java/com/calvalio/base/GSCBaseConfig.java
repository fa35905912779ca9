package com.calvalio.base;

import android.text.TextUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide host lists of the SDK's servers and the server-given texts. The lists are live:
 * switchApiUrls and markHostFailed reorder them in place, so every holder sees the new order.
 */
public class GSCBaseConfig {

    public static String[] API_LIST_DEFAULT = new String[]{"https://p.sdk-portal.example", "https://line3-sdk-center-login-sh.sdk-login.example", "https://line3-sdkcenter-login.sdk-login-alt.example"};
    public static String[] CONFIG_LIST_DEFAULT = new String[]{"https://config.sdk-portal.example", "https://line3-sdk-config.sdk-login-alt.example"};
    public static final String REAL_NAME_TIP_DEFAULT = "根据国家相关规定，游戏用户需要进行实名认证";

    private static volatile GSCBaseConfig instance;

    private final List<String> apiUrls = new CopyOnWriteArrayList<>(Arrays.asList(API_LIST_DEFAULT));
    private final List<String> configUrls = new CopyOnWriteArrayList<>(Arrays.asList(CONFIG_LIST_DEFAULT));
    private String realNameTip;

    public static GSCBaseConfig getInstance() {
        if (instance == null) {
            synchronized (GSCBaseConfig.class) {
                if (instance == null) {
                    instance = new GSCBaseConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The API hosts (scheme://host[:port]) for the /api/external paths, best first.
     */
    public List<String> getApiUrls() {
        return apiUrls;
    }

    /**
     * The config hosts for /api/config/init and /game/sr/authority, best first.
     */
    public List<String> getConfigUrls() {
        return configUrls;
    }

    /**
     * Moves every host of the list whose scheme and host equal schemeAndHost (port and path
     * ignored) to its end, so the next request tries another host first.
     */
    public void markHostFailed(List<String> hosts, String schemeAndHost) {
        synchronized (hosts) {
            for (String host : hosts.toArray(new String[0])) {
                URI uri = URI.create(host);
                if (TextUtils.equals(uri.getScheme() + "://" + uri.getHost(), schemeAndHost)) {
                    hosts.remove(host);
                    hosts.add(host);
                }
            }
        }
    }

    /**
     * Replaces the list's hosts with newOrder, the order in which the last request found a
     * working host.
     */
    public void switchApiUrls(List<String> hosts, LinkedList<String> newOrder) {
        synchronized (hosts) {
            hosts.clear();
            hosts.addAll(newOrder);
        }
    }

    /**
     * The real-name page's title: the server's text, else the default.
     */
    public String getRealNameTip() {
        return TextUtils.isEmpty(realNameTip) ? REAL_NAME_TIP_DEFAULT : realNameTip;
    }

    public void setRealNameTip(String realNameTip) {
        this.realNameTip = realNameTip;
    }
}
