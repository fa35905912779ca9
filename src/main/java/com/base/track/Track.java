/*
 * All state is static and guarded by the Track.class lock: common parameters, persisted track and
 * login ids, the event queue and the newest event per type. init must run first. Until init opens
 * tracking, every report method returns without effect, and trackLogin writes nothing before the
 * login id exists. Each report builds a JSON event from its type, its ordered strings, the
 * caller's map, the common parameters and the ids, then queues it. A real-time event makes flush
 * post the whole queue, which goes back to the head of the queue if the post fails while tracking
 * is still open.
 */
package com.base.track;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.base.trackingdata.storage.presistent.LoginId;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.base.trackingdata.storage.presistent.TrackId;
import com.base.trackingdata.storage.presistent.config.SharedPreferencesLoader;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.calvalio.base.GSCBaseConfig;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import okhttp3.Request;

/**
 * The SDK's tracking library. BaseSDKConnectManager loads it by name and calls it by reflection.
 * init opens or closes tracking. While open, every event is queued, and an event marked real-time
 * posts the queue to the tracking path of the API hosts. The state is process-wide, because the
 * manager may build more than one instance.
 */
public class Track {
    /**
     * Name of the preferences file that holds the track id, the login id and the remote config
     * flags.
     */
    public static final String PREFERENCES_NAME = "base_track";
    public static final String REPORT_PATH = "/track/report";

    /**
     * init sets it under the Track.class lock; report and the failed-post handler read it under
     * the same lock.
     */
    public static boolean isOpen;
    public static Application application;
    /**
     * Insertion-ordered, so the common keys appear in each event in the order init puts them. A
     * repeated init overwrites the values in place.
     */
    public static final Map<String, String> commonParams = new LinkedHashMap<>();
    public static TrackId trackId;
    public static LoginId loginId;
    public static RemoteSDKConfig remoteSDKConfig;
    /**
     * Events waiting to be posted. Only a real-time report drains it.
     */
    public static final List<JSONObject> queue = new ArrayList<>();
    /**
     * Maps an event type to the JSON text of its newest event. Each report replaces the entry, and
     * closing tracking does not clear the map.
     */
    public static final Map<String, String> latestBeans = new HashMap<>();

    public void init(boolean isOpen, Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint) {
        synchronized (Track.class) {
            // The ids are read from the application's file, once per application.
            if (trackId == null || application != context) {
                application = context;
                Future<SharedPreferences> preferences = new SharedPreferencesLoader().loadPreferences(context, PREFERENCES_NAME);
                trackId = new TrackId(preferences);
                loginId = new LoginId(preferences);
                remoteSDKConfig = new RemoteSDKConfig(preferences);
            }
            // The track id is made once and then read back from the file.
            if (trackId.get() == null) {
                // The new id is committed, so later launches read the same id back instead of
                // making a new one.
                trackId.commit(UUID.randomUUID().toString());
            }
            commonParams.put("pro_id", proId);
            commonParams.put("buvid", buvid);
            commonParams.put("app_id", appId);
            commonParams.put("udid", udid);
            commonParams.put("server_id", serverId);
            commonParams.put("channel_id", channelId);
            commonParams.put("merchant_id", merchatId);
            commonParams.put("sdk_type", sdkType);
            commonParams.put("sdk_ver", sdkVer);
            // The flags are stored as a small JSON text, for example
            // {"open":true,"fingerprint":false}.
            remoteSDKConfig.commit("{\"open\":" + isOpen + ",\"fingerprint\":" + isOpenFingerPrint + "}");
            Track.isOpen = isOpen;
            // Closing drops what was queued; nothing is sent while closed.
            if (!isOpen) {
                queue.clear();
            }
        }
    }

    /**
     * Each report method tags its event with a fixed type string and passes its strings in
     * parameter order, so s through s3 keep their positions in args.
     */
    public void reportClickEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("click", isRealTime, map, s, s1, s2, s3);
    }

    public void reportClickH5Event(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("click_h5", isRealTime, map, s, s1, s2, s3);
    }

    public void reportCustomEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("custom", isRealTime, map, s, s1, s2, s3);
    }

    public void reportExposureEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map, Long l, Long l1) {
        // The two Long values are added as text after the four strings. A null Long goes through
        // String.valueOf(Object) and becomes "null", not "".
        report("exposure", isRealTime, map, s, s1, s2, s3, String.valueOf(l), String.valueOf(l1));
    }

    public void reportExposureH5Event(boolean isRealTime, String s, String s1, String s2, String s3, String s4, String s5, Map<String, String> map, Long l, Long l1) {
        report("exposure_h5", isRealTime, map, s, s1, s2, s3, s4, s5, String.valueOf(l), String.valueOf(l1));
    }

    public void reportFlutterEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("flutter", isRealTime, map, s, s1, s2, s3);
    }

    public void reportPageViewEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("pageView", isRealTime, map, s, s1, s2, s3);
    }

    public void reportPageViewH5Event(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("pageView_h5", isRealTime, map, s, s1, s2, s3);
    }

    public void reportSystemEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        report("system", isRealTime, map, s, s1, s2, s3);
    }

    /**
     * Before the first init, loginId is null and the login is dropped. After init it is written to
     * the file even while tracking is closed.
     */
    public void trackLogin(String param) {
        synchronized (Track.class) {
            if (loginId != null) {
                loginId.commit(param);
            }
        }
    }

    /**
     * The latest event of a type as JSON text, "" when none was reported.
     */
    public String querLatestBean(Context context, String eventType) {
        synchronized (Track.class) {
            String bean = latestBeans.get(eventType);
            return bean == null ? "" : bean;
        }
    }

    /**
     * The common parameters are copied under the lock. The device fields use different keys, so
     * they override nothing. Before init, track_id is the empty string.
     */
    public Map<String, Object> getBsGameDeviceInfo(String sdkName) {
        Map<String, Object> info = new HashMap<>();
        synchronized (Track.class) {
            info.putAll(commonParams);
            info.put("track_id", trackId == null ? "" : trackId.get());
        }
        info.put("sdk_name", sdkName);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }

    /**
     * This build has no OAID provider, so the answer is the empty string.
     */
    public void getOaid(Context context) {
        BaseSDKConnectManager.getInstance().getOaidCallBack("");
    }

    /**
     * The string arguments keep their order under "args", because callers fill them in different
     * orders.
     */
    private void report(String eventType, boolean isRealTime, Map<String, String> params, String... args) {
        synchronized (Track.class) {
            if (!isOpen) {
                return;
            }
            try {
                JSONObject event = new JSONObject();
                event.put("event_type", eventType);
                JSONArray values = new JSONArray();
                // Null strings are sent as "": the arguments ("a", null, "c") give ["a","","c"].
                for (String arg : args) {
                    values.put(arg == null ? "" : arg);
                }
                event.put("args", values);
                // A null map is sent as an empty JSON object.
                event.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
                // Common parameters go at the event's top level beside event_type, not inside
                // params. A null value is sent as "".
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    event.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                event.put("track_id", trackId.get());
                event.put("login_id", loginId.get() == null ? "" : loginId.get());
                event.put("time", System.currentTimeMillis());
                queue.add(event);
                // Recorded only after the event has been fully built and queued. An exception
                // while building drops the event and also skips the flush.
                latestBeans.put(eventType, event.toString());
            } catch (Exception e) {
                return;
            }
            // Only real-time events trigger a post, and that post carries every queued event, not
            // just this one.
            if (isRealTime) {
                flush();
            }
        }
    }

    /**
     * Posts the queue as one JSON array. Events that fail to send go back to the head of the queue
     * and leave with the next post.
     */
    private void flush() {
        // report calls this with the Track.class lock held.
        if (queue.isEmpty()) {
            return;
        }
        // The queue is copied and cleared before the post, so events reported while the post is in
        // flight start a fresh queue.
        final List<JSONObject> sent = new ArrayList<>(queue);
        queue.clear();
        JSONArray events = new JSONArray();
        for (JSONObject event : sent) {
            events.put(event);
        }
        final List<String> hosts = GSCBaseConfig.getInstance().getApiUrls();
        HttpClientUtils.doPost(hosts).setRequestPath(REPORT_PATH).setParams("events", events.toString()).execute(new StringCallback() {
            @Override
            public void onError(Request request, HttpException e) {
                synchronized (Track.class) {
                    if (isOpen) {
                        // A failed batch goes back in front of any newer events, which keeps them
                        // in time order. If tracking was closed in the meantime, the batch is
                        // dropped, as init's clear would have done.
                        queue.addAll(0, sent);
                    }
                }
            }

            @Override
            public void switchLines(List<String> newOrder, SwitchState state) {
                // Writes the HTTP layer's new host order back into the shared config, so later
                // requests use it.
                GSCBaseConfig.getInstance().switchApiUrls(hosts, new LinkedList<>(newOrder));
            }
        });
    }
}
