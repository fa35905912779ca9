/*
 * Forwards tracking calls by reflection to the class com.base.track.Track, so this code still runs
 * when that class is absent. getInstance builds the single instance together with the shared Track
 * object. Each report, login, OAID and device-info method re-creates the object if it is still
 * null, looks up the target method by name and parameter types, invokes it and swallows every
 * exception. initTrack only stores identity fields. The actual Track init happens in
 * onConfigSuccess, which setTrackConfig schedules on the UI thread after it parses a JSON config;
 * sampling and the StrategyInfo checks decide whether tracking starts.
 */
package com.bilibili.baseconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseSDKConnectManager implements BaseSDKConnect {

    public Application context;
    public String buvid;
    public String appId;
    public String udid;
    public String serverId;
    public String channelId;
    public String merchatId;
    public String sdkType;
    public String sdkVer;
    public boolean isOpen;
    /**
     * This field is loaded once under the class lock and then reused by every method.
     */
    public static Class<?> trackClazz;
    public static BaseSDKConnectManager baseSDKConnectImp;
    /**
     * It stays null when the class cannot be loaded or instantiated. In that case every reflective
     * call below throws, and the exception is ignored.
     */
    public static Object trackObject;
    /**
     * Because this field is static, only the last non-null callback passed to getOaid on any
     * instance is the one that getOaidCallBack calls.
     */
    public static OaidCallback callback;
    public boolean isOpenFingerPrint;//是否开启指纹码采集
    public String proId;
    /**
     * These defaults apply until setTrackConfig parses a config: logging off, zero percent,
     * fingerprint off and no strategies.
     */
    public String logState = "0";
    public int androidPercent = 0;
    public String fingerprint = "0";
    public JSONArray strategy = null;

    /**
     * Taking the class lock makes sure the instance and its Track object are created only once,
     * even when several threads call at the same time.
     */
    public static BaseSDKConnectManager getInstance() {
        synchronized (BaseSDKConnectManager.class) {
            if (baseSDKConnectImp == null) {
                baseSDKConnectImp = new BaseSDKConnectManager();
                trackObject = newTrackObject();
            }
        }
        return baseSDKConnectImp;
    }

    public static Object newTrackObject() {
        try {
            synchronized (BaseSDKConnectManager.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.track.Track");
                }
            }
            // If Class.forName failed, trackClazz is still null, so this line throws
            // NullPointerException and the method returns null. The class lookup is tried again on
            // the next call.
            return trackClazz.newInstance();
        } catch (Exception e) {

        }
        return null;
    }


    public String getBeanInfo(Context context, String eventType) {
        String beanInfo = "";
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            // The result is "" when the reflective call fails; otherwise it is whatever String the
            // Track method returned, which may be null.
            beanInfo = (String) trackClazz.getMethod("querLatestBean", Context.class, String.class).invoke(trackObject, context, eventType);
        } catch (Exception e) {
        }
        return beanInfo;
    }

    /**
     * This does nothing until getOaid has registered a callback.
     */
    public void getOaidCallBack(String oaid){
        if(callback != null){
            callback.callback(oaid);
        }
    }

    /**
     * This method only records the values. They are passed to Track's init in onConfigSuccess, so
     * initTrack has to run before that point or those arguments will be null.
     */
    @Override
    public void initTrack(boolean isOpen, Application context, String proId, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean isOpenFingerPrint) {
        try {
            this.context = context;
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            this.context = context;
            this.buvid = buvid;
            this.appId = appId;
            this.udid = udid;
            this.serverId = serverId;
            this.channelId = channelId;
            this.merchatId = merchatId;
            this.sdkType = sdkType;
            this.sdkVer = sdkVer;
            this.isOpenFingerPrint = isOpenFingerPrint;
            this.proId = proId;
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigSuccess(Context context, String logState, int percent, String fingerprint, List<StrategyInfo> strategies) {

        // Both flags start false, so a logState or fingerprint that is missing or not "1" leaves
        // that feature off.
        boolean isOpen = false;
        boolean isOpenFingerPrint = false;
        if (logState != null && logState.equals("1")) {
            // Math.random() lies in [0,1), so draw is an integer from 1 to 100. With a percent of
            // 30, draws 1 to 29 turn tracking on; with a percent of 0, it never turns on.
            int draw = (int) (Math.random() * 100.0 + 1.0);
            if (draw < percent) {
                isOpen = true;
            }
        }
        if (fingerprint != null && fingerprint.equals("1")) {
            isOpenFingerPrint = true;
        }

        // Every strategy must accept this device and sdkVer. The first strategy whose needInit is
        // false returns early, and Track init is never called. A null or empty list skips this
        // check.
        if (strategies != null && !strategies.isEmpty()) {
            for (StrategyInfo strategyInfo : strategies) {
                if (!strategyInfo.needInit(sdkVer)) {
                    return;
                }
            }
        }

        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            // Passes this.context, which was saved by initTrack, rather than the context argument
            // of this method.
            trackClazz.getMethod("init", boolean.class, Application.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class).invoke(trackObject, isOpen, this.context, proId, buvid, appId, udid, serverId, channelId, merchatId, sdkType, sdkVer, isOpenFingerPrint);
        } catch (Exception e) {

        }
    }

    @Override
    public void reportClickEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportClickEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {

        }
    }

    @Override
    public void reportClickH5Event(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportClickH5Event", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportCustomEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportCustomEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportExposureEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map, long l, long l1) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportExposureEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class, Long.class, Long.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map, l, l1);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportExposureH5Event(boolean isRealTime, String s, String s1, String s2, String s3, String s4, String s5, Map<String, String> map, long l, long l1) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportExposureH5Event", boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class, Long.class, Long.class).invoke(trackObject, isRealTime, s, s1, s2, s3, s4, s5, map, l, l1);
        } catch (Exception e) {

        }
    }

    @Override
    public void reportFlutterEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportFlutterEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {

        }
    }

    @Override
    public void reportPageViewEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportPageViewEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {

        }
    }

    @Override
    public void reportPageViewH5Event(boolean isRealTime, String s, String s1, String s2, String s3, String s4, String s5, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportPageViewH5Event", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {
        }
    }

    @Override
    public void reportSystemEvent(boolean isRealTime, String s, String s1, String s2, String s3, Map<String, String> map) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("reportSystemEvent", boolean.class, String.class, String.class, String.class, String.class, Map.class).invoke(trackObject, isRealTime, s, s1, s2, s3, map);
        } catch (Exception e) {
        }
    }

    public void setTrackConfig(Context context, String json) {

        try {
            // The config must contain baseCmptConfigNew.trackData as a JSON object encoded in a
            // string, which is parsed in a second step. Any failure stops parsing at that point:
            // fields already assigned keep their new values and the rest keep their previous ones.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject baseComponentConfig = jsonObject.optJSONObject("baseCmptConfigNew");
            fingerprint = baseComponentConfig.optString("fingerprint");

            String trackData = baseComponentConfig.optString("trackData");
            JSONObject trackDataJson = new JSONObject(trackData);

            logState = trackDataJson.optString("logState");
            androidPercent = trackDataJson.optInt("androidPercent");
            // Unlike the opt calls, getJSONArray throws when "strategy" is missing, which leaves
            // the earlier strategy in place.
            strategy = trackDataJson.getJSONArray("strategy");
        } catch (Exception e) {

        }

        // Only an Activity context schedules onConfigSuccess. With any other Context the parsed
        // values are stored, but Track init is not triggered here.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the fields when it runs, not when it is posted, so a
                    // later setTrackConfig call can change them before it executes.
                    onConfigSuccess(context,logState,androidPercent,fingerprint,getStrategies(strategy));
                }
            });
        }
    }

    @Override
    public void trackLogin(String param) {
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            trackClazz.getMethod("trackLogin", String.class).invoke(trackObject, param);
        } catch (Exception e) {

        }
    }

    /**
     * Builds one StrategyInfo from each element's "type" and "value" strings. If an element is not
     * a JSONObject or fails to parse, the loop ends and the strategies built so far are kept. Null
     * or empty input gives an empty list.
     */
    private List<StrategyInfo> getStrategies(JSONArray array){
        List<StrategyInfo> strategies = new ArrayList<>();
        if(array != null && array.length() > 0){
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    StrategyInfo strategyInfo = new StrategyInfo(jsonObject.optString("type"),jsonObject.optString("value"));
                    strategies.add(strategyInfo);
                }
            }catch (Exception e){

            }
        }
        return strategies;
    }




    public Map<String, Object> getBsDeviceInfo(String sdkName) {
        Map<String, Object> info = new HashMap<>();
        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            // The empty map is used only when the call throws. If the Track method returns null,
            // that null is passed through.
            info = (Map<String, Object>) trackClazz.getMethod("getBsGameDeviceInfo", String.class).invoke(trackObject, sdkName);
        } catch (Exception e) {
        }
        return info;
    }

    @Override
    public void getOaid(Context context,OaidCallback cb) {

        // A null callback keeps whichever callback is already registered.
        if (cb != null){
            this.callback = cb;
        }

        try {
            if (trackObject == null) {
                trackObject = newTrackObject();
            }
            // No value is returned here; the stored callback is what getOaidCallBack later
            // invokes.
            trackClazz.getMethod("getOaid", Context.class).invoke(trackObject, context);
        } catch (Exception e) {
        }
    }


    /**
     * Both getters read booleans from SPUtil's default file. They return false for a null context
     * or when no value has been stored.
     */
    public boolean getFingerprintConfig(Context context) {
        if (null == context) {
            return false;
        }
        return (boolean) SPUtil.get(context, BaseSDKConstant.FIGERPRINT, false);
    }

    public boolean getTrackConfig(Context context) {
        if (null == context) {
            return false;
        }

        return (boolean) SPUtil.get(context, BaseSDKConstant.TRACKOPEN, false);
    }

    /**
     * Both savers do nothing for a null context. Otherwise they write through SPUtil.put, which
     * uses Editor.apply when it is available.
     */
    public void saveFingerprintConfig(Context context, boolean flag) {
        if (null == context) {
            return;
        }
        SPUtil.put(context, BaseSDKConstant.FIGERPRINT, flag);
    }

    public void saveTrackConfig(Context context, boolean flag) {
        if (null == context) {
            return;
        }

        SPUtil.put(context, BaseSDKConstant.TRACKOPEN, flag);
    }
}
