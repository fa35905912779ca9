package com.calvalio.cobbler.data;

import java.util.Map;

/**
 * The host's event sink for cobbler events.
 */
public interface ICobblerData {

    /**
     * Device parameters added to every event; null adds none.
     */
    Map<String, String> deviceParams();

    void trackData(String type, String name, String module, Map<String, String> params);
}
