package com.calvalio.base.heartBeat.interfaces;

/**
 * Preset values of the heartbeat.
 */
public interface PreDefined {

    /**
     * Milliseconds between two heartbeats.
     */
    long getIntervalTime();
}
