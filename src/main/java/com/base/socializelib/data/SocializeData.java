/*
 * Forwards share-module analytics events to one process-wide sink. setISocialize stores the sink
 * in a static field, and trackData hands each event to that sink, dropping the event when no sink
 * is set yet. trackMediaData turns a platform name into a numeric "type" string and adds the given
 * result. It then reports that map as a page-view of the share-result action in the share module.
 */
package com.base.socializelib.data;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class SocializeData {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by all callers. It stays null until setISocialize runs, and any event tracked before
     * then is silently dropped.
     */
    public static ISocializeData iSocialize;
    public static final String MODULE = "share";
    public static final String PANEL = "panel";
    public static final String SHARE_CUSTOM = "share_custom";
    public static final String SHARE_RESULT = "share_result";
    public static final String PV = "pageView";
    public static final String CLICK = "click";
    public static final String CANCEL = "cancel";
    public static final String SHARE = "share";
    public static final String LOG_EVEL = "1";

    public static void setISocialize(ISocializeData socialize) {
        iSocialize = socialize;
    }

    public static void trackData(String type, String action, String module, Map<String, String> params) {
        // When the patch proxy reports isSupported, the rest of the method is skipped.
        if (PatchProxy.proxy(new Object[]{type, action, module, params}, null, changeQuickRedirect, true, 10269, new Class[]{String.class, String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        // An Exception thrown by the sink is caught and ignored, so a failing sink does not
        // interrupt the caller.
        try {
            // Read into a local once, so a concurrent setISocialize(null) between the null check
            // and the call cannot cause a null dereference.
            ISocializeData socialize = iSocialize;
            if (socialize == null) {
                return;
            }
            socialize.trackData(type, action, module, params);
        } catch (Exception e) {
        }
    }

    public static void trackMediaData(String mediaName, String result) {
        if (PatchProxy.proxy(new Object[]{mediaName, result}, null, changeQuickRedirect, true, 10270, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", result);
        // The mapping has two steps, name to index and then index to type code. For example,
        // "WEIXIN" gives index 2 and then type "1". A name matching no case keeps -1, so the map
        // carries only "result". A null mediaName makes the string switch throw
        // NullPointerException, which this method does not catch.
        int mediaIndex = -1;
        switch (mediaName) {
            case "QZONE":
                mediaIndex = 1;
                break;
            case "WEIXIN_CIRCL":
                mediaIndex = 3;
                break;
            case "QQ":
                mediaIndex = 0;
                break;
            case "SINA":
                mediaIndex = 4;
                break;
            case "WEIXIN":
                mediaIndex = 2;
                break;
            case "DYNAMIC":
                mediaIndex = 5;
                break;
        }
        if (mediaIndex == 0) {
            map.put("type", "3");
        } else if (mediaIndex == 1) {
            map.put("type", "4");
        } else if (mediaIndex == 2) {
            map.put("type", "1");
        } else if (mediaIndex == 3) {
            map.put("type", "2");
        } else if (mediaIndex == 4) {
            map.put("type", "5");
        } else if (mediaIndex == 5) {
            map.put("type", "6");
        }
        trackData(PV, SHARE_RESULT, MODULE, map);
    }
}
