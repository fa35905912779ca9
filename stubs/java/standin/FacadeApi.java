// Stands in for the SDK's game servers behind the public facade: the SDK config that init
// fetches (known games only, with each game's tracking section), logout, the zone and role
// reports, the heartbeat with its token check, and account deletion. Sessions are the
// AccountApi's; all state is in memory.
package standin;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacadeApi {

    public static final String CONFIG = "/api/client/sdk/config";
    public static final String LOGOUT = "/api/external/logout/v3";
    public static final String ZONE = "/api/client/notify/zone";
    public static final String ROLE = "/api/client/create/role";
    public static final String HEARTBEAT = "/api/client/heartbeat";
    public static final String DELETE = "/api/external/account/delete/v3";
    public static final int UNKNOWN_APP = 100001;

    /** One game the servers know: its key and the names its config carries. */
    public static class App {
        public String appKey;
        public String merchantId;
        public String gameName;
        public String cpName;
        public String realNameTip;
        public String channel = "1";
        public long heartInterval = 120000L;
        /** Tracking: "1" on; the share of devices that open it, in percent (above 100: every device). */
        public String trackLogState = "1";
        public int trackPercent = 101;
    }

    /** Each request's parameters, in order of arrival. */
    public final List<Map<String, String>> beats = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> zones = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
    /** Whether the server lets an account be deleted now. */
    public volatile boolean deletionOpen = true;

    private final Map<String, App> apps = new HashMap<>();
    private final StubServer server;
    private final SecureRandom random = new SecureRandom();

    public FacadeApi(StubServer server) {
        this.server = server;
        server.on(CONFIG, call -> call.json(config(call)));
        server.on(LOGOUT, call -> call.json(logout(call.param("access_key"))));
        server.on(ZONE, call -> call.json(record(zones, call)));
        server.on(ROLE, call -> call.json(record(roles, call)));
        server.on(HEARTBEAT, call -> call.json(record(beats, call)));
        server.on(DELETE, call -> call.json(delete(call.param("access_key"))));
    }

    /** Makes a game known to the servers. */
    public synchronized App addApp(String appId, String appKey, String merchantId, String gameName, String cpName) {
        App app = new App();
        app.appKey = appKey;
        app.merchantId = merchantId;
        app.gameName = gameName;
        app.cpName = cpName;
        apps.put(appId, app);
        return app;
    }

    private synchronized Map<String, Object> config(StubServer.Call call) {
        App app = apps.get(call.param("app_id"));
        if (app == null || !app.appKey.equals(call.param("app_key")) || !app.merchantId.equals(call.param("merchant_id"))) {
            return AccountApi.answer(UNKNOWN_APP, "应用不存在");
        }
        Map<String, Object> answer = AccountApi.answer(AccountApi.OK, "ok");
        answer.put("channel", app.channel);
        answer.put("game_name", app.gameName);
        answer.put("cp_name", app.cpName);
        answer.put("real_name_tip", app.realNameTip);
        answer.put("heart_interval", app.heartInterval);
        Map<String, Object> trackData = new LinkedHashMap<>();
        trackData.put("logState", app.trackLogState);
        trackData.put("androidPercent", app.trackPercent);
        trackData.put("strategy", new ArrayList<>());
        Map<String, Object> baseCmptConfigNew = new LinkedHashMap<>();
        baseCmptConfigNew.put("fingerprint", "0");
        baseCmptConfigNew.put("trackData", new Gson().toJson(trackData));
        answer.put("baseCmptConfigNew", baseCmptConfigNew);
        return answer;
    }

    private Map<String, Object> logout(String accessKey) {
        AccountApi accounts = server.area(AccountApi.class);
        if (accounts.session(accessKey) == null) {
            return AccountApi.answer(AccountApi.TOKEN_INVALID, "登录已失效");
        }
        accounts.signOut(accessKey);
        return AccountApi.answer(AccountApi.OK, "ok");
    }

    /** Keeps the call's parameters when its access key and uid are a live sign-in. */
    private Map<String, Object> record(List<Map<String, String>> into, StubServer.Call call) {
        AccountApi.Session session = server.area(AccountApi.class).session(call.param("access_key"));
        if (session == null || !session.account.uid.equals(call.param("uid"))) {
            return AccountApi.answer(AccountApi.TOKEN_INVALID, "登录已失效");
        }
        into.add(new LinkedHashMap<>(call.params));
        return AccountApi.answer(AccountApi.OK, "ok");
    }

    /** Deleting an account ends its sign-in; the voucher names the request. */
    private Map<String, Object> delete(String accessKey) {
        AccountApi accounts = server.area(AccountApi.class);
        if (accounts.session(accessKey) == null) {
            return AccountApi.answer(AccountApi.TOKEN_INVALID, "登录已失效");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enabled", String.valueOf(deletionOpen));
        data.put("voucher_no", deletionOpen ? "V" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) : "");
        if (deletionOpen) {
            accounts.signOut(accessKey);
        }
        Map<String, Object> answer = AccountApi.answer(AccountApi.OK, "ok");
        answer.put("data", data);
        return answer;
    }
}
