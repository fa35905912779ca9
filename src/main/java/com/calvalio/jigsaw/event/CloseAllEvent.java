package com.calvalio.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.parser.TrackData;

import java.util.Map;

/**
 * Closes every page; the container acts in its callBack.
 */
public class CloseAllEvent extends BaseEvent {

    @Override
    public void call(Context context, Map<String, String> params, TrackData trackData) {
    }
}
