package com.dorrelix.net;

/**
 * Paths of the host-config endpoint, asked on the share hosts (ShareCDNConfig). The new one takes
 * version=3, the old one no parameters.
 */
public class ShareConstant {
    public static String CONFIG = "/api/client/host.config/v3";
    public static String CONFIG_OLD = "/api/client/host.config";
}
