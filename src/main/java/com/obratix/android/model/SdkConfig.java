package com.obratix.android.model;

/**
 * The game's ids for every SDK request, and the pay config the server sent with the last order.
 */
public class SdkConfig {
    public static String appId;
    public static String channel;
    public static String serverId;
    public static String merchantId;
    public static String key;
    public static String appKey;
    public static String payConfig;
}
