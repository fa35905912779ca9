package com.obratix.android.api;

/**
 * The game and CP names shown in the licence text; set when the SDK is initialised.
 */
public class SdkSettings {
    public static SdkSettings instance = new SdkSettings();
    public String gameName;
    public String cpName;

    public static SdkSettings getInstance() {
        return instance;
    }
}
