/*
 * Declares the tracking calls the SDK makes: init, remote config, login, OAID and one report
 * method per event kind. Most report methods take an isRealTime flag, four strings and a map. The
 * H5 exposure and H5 page-view variants take six strings, and both exposure variants add two long
 * values.
 */
package com.bilibili.baseconnect;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The tracking calls the SDK makes; BaseSDKConnectManager forwards each to the tracking library.
 */
public interface BaseSDKConnect {

    void initTrack(boolean isOpen, Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint);

    void onConfigSuccess(Context context, String logState, int percent, String fingerprint, List<StrategyInfo> strategies);

    void reportClickEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map);

    void reportClickH5Event(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map);

    void reportCustomEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map);

    /**
     * The two values are primitive longs here, so a caller cannot pass null.
     */
    void reportExposureEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map, long l, long l1);

    void reportExposureH5Event(boolean isRealTime, String s, String s1, String s2, String s3, String s4, String s5, Map<String, String> map, long l, long l1);

    void reportFlutterEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map);

    void reportPageViewEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map);

    void reportPageViewH5Event(boolean isRealTime, String s, String s1, String s2, String s3, String s4, String s5, Map<String, String> map);

    void reportSystemEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map);

    void trackLogin(String param);

    /**
     * The OAID comes back through cb rather than as a return value, so the answer may arrive after
     * this call returns.
     */
    void getOaid(Context context, OaidCallback cb);
}
