package com.bilibili.baseconnect;

/**
 * Keys of the local tracking flags, kept by SPUtil in the file "share_data".
 */
public class BaseSDKConstant {
    public static String FIGERPRINT = "FIGERPRINT";
    public static String TRACKOPEN = "TRACKOPEN";
}
