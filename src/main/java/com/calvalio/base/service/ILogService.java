/*
 * A Router service contract for event logging and for click and page-view tracking; each event
 * call takes a type and name plus a map of extra string values.
 */
package com.calvalio.base.service;

import android.content.Context;

import java.util.Map;

/**
 * Log and track events (Router service).
 */
public interface ILogService {

    void init(Context context);

    void logData(String eventType, String eventName, String result, Map<String, String> extraData);

    void trackDataClick(String type, String eventType, String eventName, String skipUrl, Map<String, String> extraData);

    void trackDataPageView(String type, String eventType, String eventName, String skipUrl, Map<String, String> extraData);
}
