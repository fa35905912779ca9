package com.calvalio.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;
import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;

import java.util.Map;

/**
 * Opens the route named by the parameter "path"; every parameter goes along as a string extra.
 */
public class JumpEvent extends BaseEvent {

    @Override
    public void call(Context context, Map<String, String> params, TrackData trackData) {
        Postcard postcard = Router.getInstance().build(params.get("path"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            postcard.withString(entry.getKey(), entry.getValue());
        }
        postcard.navigation(context);
    }
}
