package com.base.jigsaw.event;

import android.content.Context;

import com.base.jigsaw.parser.TrackData;

import java.util.Map;

/**
 * An EventPool handler, run when a component whose method names it is clicked.
 */
public abstract class BaseEvent {

    public abstract void call(Context context, Map<String, String> params, TrackData trackData);
}
