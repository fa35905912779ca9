/*
 * Reads five fields of the track data and hands them, in that order, to the log service's click
 * tracker; without track data or a service it returns without reporting.
 */
package com.calvalio.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;
import com.base.router.launcher.Router;
import com.calvalio.base.service.ILogService;

import java.util.Map;

/**
 * Runs after every handled click: sends the component's track data to the log service.
 */
public class ReportEvent extends BaseEvent {

    @Override
    public void call(Context context, Map<String, String> params, TrackData trackData) {
        if (trackData == null) {
            return;
        }
        // The service is looked up by its route on every call, so the path must match the one
        // registered in GSCPubCommon.applicationAttach.
        ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        if (logService != null) {
            logService.trackDataClick(trackData.type, trackData.eventType, trackData.eventName, trackData.skipUrl, trackData.extra);
        }
    }
}
