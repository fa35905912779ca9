package com.base.trackingdata.constants;

/**
 * Level of a tracking event, sent as its string code.
 */
public enum LogLevel {
    normal("1");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
