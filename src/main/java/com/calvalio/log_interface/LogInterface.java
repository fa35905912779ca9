/*
 * Implements ILogService by forwarding each logging call to the static LogReporter methods. init
 * does nothing, so no setup is needed before logging. Each other method first lets PatchProxy take
 * the call and returns early when it does.
 */
package com.calvalio.log_interface;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.service.ILogService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.log_interface.interfaces.LogReporter;

import java.util.Map;

/**
 * 功能描述: 日志上报 对外接口
 */
public class LogInterface implements ILogService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Empty: LogReporter is reached only through static calls, so no state is prepared here.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void logData(String eventType, String eventName, String result, Map<String, String> extraData) {
        if (PatchProxy.proxy(new Object[]{eventType, eventName, result, extraData}, this, changeQuickRedirect, false, 13385, new Class[]{String.class, String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // Arguments are reordered for LogReporter: eventName goes first, eventType second, an
        // empty string third, then result and extraData.
        LogReporter.logData(eventName, eventType, "", result, extraData);
    }

    @Override
    public void trackDataClick(String type, String eventType, String eventName, String skipUrl, Map<String, String> extraData) {
        if (PatchProxy.proxy(new Object[]{type, eventType, eventName, skipUrl, extraData}, this, changeQuickRedirect, false, 13383, new Class[]{String.class, String.class, String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // Adds a fixed "click" label, then eventType before type: the caller's first two arguments
        // swap places in LogReporter's order.
        LogReporter.trackData("click", eventType, type, eventName, skipUrl, extraData);

    }

    @Override
    public void trackDataPageView(String type, String eventType, String eventName, String skipUrl, Map<String, String> extraData) {
        if (PatchProxy.proxy(new Object[]{type, eventType, eventName, skipUrl, extraData}, this, changeQuickRedirect, false, 13384, new Class[]{String.class, String.class, String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same argument mapping as trackDataClick, labelled "pageView" instead of "click".
        LogReporter.trackData("pageView", eventType, type, eventName, skipUrl, extraData);
    }


}
