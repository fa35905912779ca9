package com.obratix.android;

import android.content.Context;

import com.obratix.android.api.SdkSettings;

/**
 * The obratix screens' core: present once the SDK is attached to the application.
 */
public class SdkCore {
    public static final String VERSION = "1.0.0";
    public static SdkCore instance;
    public Context context;

    public SdkCore(Context context) {
        this.context = context;
    }

    public static SdkCore getInstance() {
        return instance;
    }

    /**
     * Makes the core for the application; the game's name (the app label) goes to the licence
     * text, until the SDK's config names the game and its operator.
     */
    public static synchronized SdkCore init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = new SdkCore(app);
        String label = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
        SdkSettings.getInstance().gameName = label;
        SdkSettings.getInstance().cpName = label;
        return instance;
    }

    public String getVersion() {
        return VERSION;
    }
}
