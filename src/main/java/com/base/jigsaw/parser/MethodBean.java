package com.base.jigsaw.parser;

import java.util.Map;

/**
 * A click's event: name is an EventPool key, parameters go to the event's call.
 */
public class MethodBean {

    public String name;
    public Map<String, String> parameters;

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
