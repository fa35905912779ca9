package com.calvalio.base.heartBeat;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.calvalio.base.heartBeat.interfaces.PreDefined;
import com.calvalio.base.heartBeat.interfaces.RequestParamsField;
import com.calvalio.base.heartBeat.model.DataUpModel;
import com.calvalio.base.heartBeat.model.SchemaHostList;
import com.calvalio.base.model.UpDataModel;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.http.lib.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The online heartbeat: DataUpModel's request fields, with the user's token, posted to the
 * heartbeat hosts every interval; a host that fails passes the beat on to the next, and the one
 * that answered goes first. Runs on the main looper; start begins a login round, pause and
 * resume follow the game's activity, stop ends it. An answer that the token is invalid ends the
 * beat and tells the listener.
 */
public class HeartBeatRunner {

    public static final String PATH = "/api/client/heartbeat";
    public static final int TOKEN_INVALID = -101;

    /** The heartbeat hosts; the host-list setters point it elsewhere. */
    public static final SchemaHostList hosts = new SchemaHostList(new String[]{"http://heartbeat.sdk-portal.example"},
            new String[]{"https://heartbeat.sdk-portal.example"}, new String[]{"http://data.sdk-portal.example"},
            new String[]{"https://data.sdk-portal.example"});

    public interface TokenListener {
        void onTokenInvalid();
    }

    private static final HeartBeatRunner INSTANCE = new HeartBeatRunner();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = this::beat;
    private DataUpModel model;
    private PreDefined preDefined;
    private TokenListener listener;
    private String appKey;
    private boolean running;
    private boolean paused;

    public static HeartBeatRunner getInstance() {
        return INSTANCE;
    }

    /** The interval the server config gave; null keeps the default. */
    public void setPreDefined(PreDefined preDefined) {
        this.preDefined = preDefined;
    }

    /** The game's app key, sent with each beat. */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTokenListener(TokenListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running && !paused;
    }

    /** Begins a login round with a first beat now. */
    public void start() {
        handler.removeCallbacks(beat);
        model = new DataUpModel(preDefined);
        model.newLogin_uuid();
        running = true;
        paused = false;
        handler.post(beat);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(beat);
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            handler.post(beat);
        }
    }

    public void stop() {
        running = false;
        paused = false;
        handler.removeCallbacks(beat);
    }

    private void beat() {
        if (!running || paused) {
            return;
        }
        model.appkey = appKey;
        model.app_id = UpDataModel.getApp_id();
        model.merchant_id = UpDataModel.getMerchant_id();
        model.server_id = UpDataModel.getServer_id();
        model.uid = UpDataModel.getUid();
        model.newReport_time();
        model.newRequest_uuid();
        model.clientCountIncrease();
        Request request = HttpClientUtils.doPost(hosts.getSchemaHostList()).setRequestPath(PATH);
        try {
            for (Field field : DataUpModel.class.getFields()) {
                if (field.isAnnotationPresent(RequestParamsField.class)) {
                    request.setParams(field.getName(), String.valueOf(field.get(model)));
                }
            }
        } catch (IllegalAccessException e) {
            return;
        }
        request.setParams("access_key", UpDataModel.getAccess_key());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String response) {
                int code;
                try {
                    code = new JSONObject(response).optInt("code");
                } catch (JSONException e) {
                    return;
                }
                if (code == TOKEN_INVALID && running) {
                    stop();
                    if (listener != null) {
                        listener.onTokenInvalid();
                    }
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
            }

            @Override
            public void switchLines(List<String> order, SwitchState state) {
                Uri answered = Uri.parse(order.get(0));
                hosts.sortSchemaHosts(answered.getScheme(), answered.getEncodedAuthority());
            }
        });
        handler.postDelayed(beat, model.interval_time);
    }
}
