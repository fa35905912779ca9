package com.calvalio.log_interface.interfaces;

import com.bilibili.baseconnect.BaseSDKConnectManager;

import java.util.Map;

/**
 * Sends log and track events through BaseSDKConnectManager, which hands them to the tracking
 * library. Each string argument keeps its position in the report call.
 */
public class LogReporter {

    /**
     * A log event is a custom event sent at once.
     */
    public static void logData(String eventName, String eventType, String extend, String result, Map<String, String> extraData) {
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, eventName, eventType, extend, result, extraData);
    }

    /**
     * "click" reports a click event; any other action reports a page view.
     */
    public static void trackData(String action, String eventType, String type, String eventName, String skipUrl, Map<String, String> extraData) {
        if ("click".equals(action)) {
            BaseSDKConnectManager.getInstance().reportClickEvent(true, eventType, type, eventName, skipUrl, extraData);
        } else {
            BaseSDKConnectManager.getInstance().reportPageViewEvent(true, eventType, type, eventName, skipUrl, extraData);
        }
    }
}
