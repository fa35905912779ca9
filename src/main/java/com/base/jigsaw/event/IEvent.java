package com.base.jigsaw.event;

/**
 * Told about each handled event, after its handler ran.
 */
public interface IEvent {

    void callBack(BaseEvent event);
}
