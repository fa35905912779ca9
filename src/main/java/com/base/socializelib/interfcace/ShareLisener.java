package com.base.socializelib.interfcace;

/**
 * Result of one share, on the main thread. platform is the SharePlatform name, or "" when no
 * platform was chosen yet.
 */
public interface ShareLisener {
    void onSuccess(String platform);

    void onFailure(String platform, int code, String message);

    void onCancel(String platform);
}
