package com.base.jigsaw.parser;

/**
 * One component of a page: id (the view tag), type ("text", "image" or "button"), text, and the
 * method a click runs with its track data.
 */
public class ComponentBean {

    public String id;
    public String type;
    public String text;
    public MethodBean method;
    public TrackData trackData;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public MethodBean getMethod() {
        return method;
    }

    public TrackData getTrackData() {
        return trackData;
    }
}
