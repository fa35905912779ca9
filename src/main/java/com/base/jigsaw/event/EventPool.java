/*
 * Registry of BaseEvent handlers by name, shared through a lazily created static instance.
 * EventManager reads its map to dispatch clicks and to find REPORT_EVENT. Adding under an existing
 * name replaces the earlier handler.
 */
package com.base.jigsaw.event;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName EventPool
 * @Description 绑定事件池
 */
public class EventPool {
    public static final String JUMP_EVENT = "jumpEvent";
    public static final String CLOSE_ALL_EVENT = "closeAllEvent";
    public static final String CLOSE_EVENT = "closeEvent";
    public static final String REPORT_EVENT = "reportEvent";

    public Map<String, BaseEvent> eventMap = new HashMap<String, BaseEvent>();

    public static EventPool INSTANCE;

    public static EventPool getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventPool();
        }
        return INSTANCE;
    }

    public void removeEvent(String eventName) {
        if (eventMap == null || eventMap.isEmpty()) {
            return;
        }
        eventMap.remove(eventName);
    }

    public void addEvent(String eventName, BaseEvent baseEvent) {
        eventMap.put(eventName, baseEvent);
    }

    /**
     * Copies every entry of the given map, replacing handlers with the same names; a null map is
     * ignored.
     */
    public void addEvent(Map<String, BaseEvent> map) {
        if (map == null) {
            return;
        }
        eventMap.putAll(map);
    }

    /**
     * Returns the live map, so callers' changes take effect in the pool directly.
     */
    public Map<String, BaseEvent> getEventMap() {
        return eventMap;
    }
}
