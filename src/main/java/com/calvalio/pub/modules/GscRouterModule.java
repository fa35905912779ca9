/*
 * Bridge handler that opens routed pages and signals a route-processing service. routePage parses
 * a path and string params from JSON, attaches each param as a string extra and navigates.
 * notifyFinish and notifyInterrupt look up the service at "/gsc_rn/GscRnRouteService" and forward
 * a finish or an interrupt to it.
 */
package com.calvalio.pub.modules;

import android.content.Context;
import android.os.Bundle;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Set;

/**
 *<p> Description: 路由相关</p>
 */
@GscModule(name = GscRouterModule.NAME)
public class GscRouterModule extends BaseBridgeHandler {

    public static final String NAME = "GscRouterModule";

    public void routePage(Context context, String argsJson) {
        RouteBean bean = new Gson().fromJson(argsJson, RouteBean.class);
        // The postcard is built even when context is null, but navigation only happens when there
        // is a context.
        Postcard postcard = Router.getInstance().build(bean.path);
        if (bean.params != null) {
            for (Map.Entry<String, String> entry : bean.params.entrySet()) {
                postcard.withString(entry.getKey(), entry.getValue());
            }
        }
        if(context!=null) {
            postcard.navigation(context);
        }
    }

    public void notifyFinish(Context context, Map<String, String> map) {
        // The service is fetched by route path on every call and cast to BaseRouteProcessService.
        BaseRouteProcessService service = (BaseRouteProcessService) Router.getInstance().build("/gsc_rn/GscRnRouteService").navigation();
        Bundle bundle = null;
        // A null or empty map sends a null bundle rather than an empty one.
        if (map != null && map.size() > 0) {
            bundle = new Bundle();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                bundle.putString(key, map.get(key));
            }
        }
        service.notifyFinish(bundle);
    }
    public void notifyInterrupt(){
        BaseRouteProcessService service = (BaseRouteProcessService) Router.getInstance().build("/gsc_rn/GscRnRouteService").navigation();
        service.notifyInterrupt();
    }

    public static class RouteBean {
        @SerializedName(value = "path")
        public String path;
        @SerializedName(value = "params")
        public Map<String, String> params;
    }
}
