package com.base.jigsaw.parser;

import java.util.Map;

/**
 * What a click reports to the log service.
 */
public class TrackData {

    public String eventType;
    public String type;
    public String eventName;
    public String skipUrl;
    public Map<String, String> extra;
}
