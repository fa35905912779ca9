/*
 * Forwards a page event to logging: looks up the log service through the router by its path, maps
 * the page's JSON onto EventBean and passes its four fields to logData, then answers with status
 * 0.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.util.Log;

import com.base.router.launcher.Router;
import com.calvalio.base.service.ILogService;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 页面上报日志：data为{"event_type","event_name","result","extra":{...}}，交给日志服务
 */
public class ReportEventBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "ReportEventBridgeHandler";

    @Override
    public void handler(Context mContext, String data, JSCallBackFunction function) {
        Log.i(TAG, "data -> " + data);
        ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        // When the router returns no log service, the event is dropped and the JSON is not parsed,
        // yet the page still gets status 0.
        if (logService != null) {
            EventBean bean = new Gson().fromJson(data, EventBean.class);
            logService.logData(bean.eventType, bean.eventName, bean.result, bean.extra);
        }
        function.onCallBack("{\"status\":\"0\",\"msg\":\"report_event\"}");
    }

    /**
     * Gson target for the page's event; SerializedName maps the snake_case JSON keys onto these
     * fields, and a key that is missing leaves its field null.
     */
    public static class EventBean {
        @SerializedName(value = "event_type")
        public String eventType;
        @SerializedName(value = "event_name")
        public String eventName;
        @SerializedName(value = "result")
        public String result;
        @SerializedName(value = "extra")
        public Map<String, String> extra;
    }
}
