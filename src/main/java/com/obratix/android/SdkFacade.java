/*
 * Wraps the obratix server with a shared OkHttp client, form-encoded POSTs that walk the
 * configured API hosts, an image download, and login checks that read the stored users.
 * RemoteCalls.post is the one path for server calls: createPayOrder and Api.getNotice both build
 * their fields from configParams and send them through it. A refusal (code not 0) is stored in
 * ErrorCodes.serverMessages before it is thrown, so later ErrorCodes.getMessage calls for that
 * code return the server's text.
 */
package com.obratix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvalio.base.GSCBaseConfig;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.Notice;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserStore;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The obratix screens' server calls and login state. Calls block; run them off the main thread.
 * Requests go to GSCBaseConfig's API hosts in order; an answer whose code is not 0 throws the
 * server's code and message.
 */
public class SdkFacade {
    /**
     * Code for transport failures: every host failed or none is configured, the image download hit
     * an I/O error, or an answer carried no code field.
     */
    public static final int NETWORK_ERROR = -1;

    public static final Api api = new Api();
    public static final LoginManager loginManager = new LoginManager();

    /**
     * One client serves both post and loadBitmap, so every call shares its connection pool and
     * timeouts.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static class Api {

        /** The notice for the game's ids in SdkConfig. */
        public Notice getNotice(Context context) throws ObraTixExceptionCode {
            Map<String, String> params = RemoteCalls.configParams();
            return Notice.fromJson(RemoteCalls.post("/obratix/notice", params));
        }

        /**
         * The body is read before the status is checked. A non-2xx status, or bytes BitmapFactory
         * cannot decode, throws with the HTTP status code; an I/O failure or a URL OkHttp rejects
         * (IllegalArgumentException) throws NETWORK_ERROR.
         */
        public Bitmap loadBitmap(Context context, String url) throws ObraTixExceptionCode {
            try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                if (bitmap == null) {
                    throw new ObraTixExceptionCode(response.code(), "图片加载失败");
                }
                return bitmap;
            } catch (IOException | IllegalArgumentException e) {
                throw new ObraTixExceptionCode(NETWORK_ERROR, "网络连接失败");
            }
        }
    }

    public static class LoginManager {

        /**
         * Logged in means a stored account user exists; a new UserStore is read on each call, so
         * the answer follows whatever was last saved.
         */
        public boolean checkIsLogined(Context context) {
            return new UserStore(context).getUser() != null;
        }

        public boolean checkIsTouristLogined(Context context) {
            return new TouristUserStore(context).getUser() != null;
        }
    }

    public static class RemoteCalls {

        /**
         * Creates the order; answers {cashier url, pay methods the server supports, pay config,
         * pay info}.
         */
        public static String[] createPayOrder(Context context, String accessToken, String itemUid, String uid,
                                              String username, String role, String outTradeNo, String totalFee,
                                              String gameMoney, String subject, String itemDesc, String extensionInfo,
                                              String notifyUrl, String orderSign, CaptchModel captcha, String serverId)
                throws ObraTixExceptionCode {
            // Starts from the four config ids. A non-null serverId below replaces the config's
            // server_id; because the map is a LinkedHashMap, that key keeps its first position in
            // the form.
            Map<String, String> params = configParams();
            params.put("access_token", accessToken);
            params.put("item_uid", itemUid);
            params.put("uid", uid);
            params.put("username", username);
            params.put("role", role);
            params.put("out_trade_no", outTradeNo);
            params.put("total_fee", totalFee);
            params.put("game_money", gameMoney);
            params.put("subject", subject);
            params.put("item_desc", itemDesc);
            params.put("extension_info", extensionInfo);
            params.put("notify_url", notifyUrl);
            params.put("order_sign", orderSign);
            if (serverId != null) {
                params.put("server_id", serverId);
            }
            // Any of the four fields the server leaves out comes back from optString as an empty
            // string, not null.
            JSONObject json = post("/obratix/pay/order", params);
            return new String[]{json.optString("cashier_url"), json.optString("support_pay"),
                    json.optString("pay_config"), json.optString("pay_info")};
        }

        /**
         * Insertion order is the order the fields are written into the form body; post sends null
         * config values as empty strings.
         */
        public static Map<String, String> configParams() {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("app_id", SdkConfig.appId);
            params.put("merchant_id", SdkConfig.merchantId);
            params.put("server_id", SdkConfig.serverId);
            params.put("channel", SdkConfig.channel);
            return params;
        }

        /**
         * The form is built once and reused for each host. A status of 500 or more, an I/O failure
         * or a body that is not JSON moves on to the next host. An answer with a code is final: 0
         * returns the JSON, anything else is thrown without trying other hosts. Example: hosts [a,
         * b]; a answers 503, b answers {"code":200000,"message":"m"}, so "m" is stored under
         * 200000 and thrown.
         */
        public static JSONObject post(String path, Map<String, String> params) throws ObraTixExceptionCode {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            FormBody body = form.build();
            List<String> hosts = new ArrayList<String>(GSCBaseConfig.getInstance().getApiUrls());
            for (String host : hosts) {
                try (Response response = client.newCall(new Request.Builder().url(host + path).post(body).build()).execute()) {
                    if (response.code() >= 500) {
                        continue;
                    }
                    JSONObject json = new JSONObject(response.body().string());
                    // A body without a code field counts as NETWORK_ERROR, so it is stored and
                    // thrown as -1 with its message.
                    int code = json.optInt("code", NETWORK_ERROR);
                    if (code != 0) {
                        ErrorCodes.serverMessages.put(code, json.optString("message"));
                        throw new ObraTixExceptionCode(code, json.optString("message"));
                    }
                    return json;
                } catch (ObraTixExceptionCode e) {
                    throw e;
                } catch (Exception e) {
                    // this host failed; try the next
                }
            }
            // Reached when the host list is empty or every host failed.
            throw new ObraTixExceptionCode(NETWORK_ERROR, "网络连接失败");
        }
    }
}
