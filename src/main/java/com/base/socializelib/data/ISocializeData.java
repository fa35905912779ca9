package com.base.socializelib.data;

import java.util.Map;

/**
 * The host's sink for share tracking events.
 */
public interface ISocializeData {

    void trackData(String type, String action, String module, Map<String, String> params);
}
