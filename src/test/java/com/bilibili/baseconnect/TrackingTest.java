/*
 * Exercises the tracking connector against a local stub server and checks what reaches it. Setup
 * attaches the SDK to the Robolectric application and points its API hosts at the stub. It then
 * initialises tracking and closes it with a config, so each test opens tracking itself before it
 * sends anything. The tests check that log-service events arrive with their arguments reordered,
 * that closed tracking or a strategy naming this SDK version drops events, and that login ids and
 * flags are stored in shared preferences.
 */
package com.bilibili.baseconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.base.track.Track;
import com.base.trackingdata.storage.presistent.LoginId;
import com.base.trackingdata.storage.presistent.TrackId;
import com.base.trackingdata.storage.presistent.config.SharedPreferencesLoader;
import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.service.ILogService;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import standin.LibsApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private StubServer server;
    private LibsApi api;
    private Application app;
    private Activity activity;
    /**
     * The manager is a process-wide singleton, so its open or closed state carries over between
     * tests; the config in setup resets it.
     */
    private final BaseSDKConnectManager manager = BaseSDKConnectManager.getInstance();

    @Before
    public void start() {
        server = new StubServer().start();
        api = server.area(LibsApi.class);
        app = RuntimeEnvironment.getApplication();
        GSCPubCommon.applicationAttach(app);
        List<String> hosts = GSCBaseConfig.getInstance().getApiUrls();
        // The stub's URL replaces the whole API host list, so every request in this test goes to
        // the stub.
        GSCBaseConfig.getInstance().switchApiUrls(hosts, new LinkedList<>(List.of(server.url())));
        manager.initTrack(false, app, "pro-1", "buvid-1", "app-1", "udid-1", "srv-1", "ch-1", "m-1", "1", "3.0.0", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Closed first: the SDK's init in other tests leaves tracking open.
        manager.setTrackConfig(activity, config("0", 101, "[]"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The config the SDK receives: tracking on or off for a share of devices, and strategies. */
    public static String config(String logState, int percent, String strategies) {
        // trackData is itself JSON, but it is embedded as a quoted string value rather than as a
        // nested object.
        String trackData = "{\"logState\":\"" + logState + "\",\"androidPercent\":" + percent + ",\"strategy\":" + strategies + "}";
        return "{\"baseCmptConfigNew\":{\"fingerprint\":\"1\",\"trackData\":" + org.json.JSONObject.quote(trackData) + "}}";
    }

    private void await(int events) throws InterruptedException {
        // Events arrive on the stub's thread and are handled on the main looper, so this keeps
        // running that looper until the expected count has arrived.
        Loopers.idleUntil(() -> api.events.size() >= events);
    }

    @Test
    public void logServiceEventsReachTheTrackingServerWhileOpen() throws Exception {
        manager.setTrackConfig(activity, config("1", 101, "[]"));
        ILogService log = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
        log.logData("friends_relationship_auth", "", "3", Map.of("position", "grant"));
        await(1);

        Map<String, Object> event = api.events.get(0);
        assertEquals("custom", event.get("event_type"));
        // logData puts an empty string in front of its own arguments:
        // ("friends_relationship_auth", "", "3") becomes ["", "friends_relationship_auth", "",
        // "3"].
        assertEquals(List.of("", "friends_relationship_auth", "", "3"), event.get("args"));
        assertEquals(Map.of("position", "grant"), event.get("params"));
        assertEquals("app-1", event.get("app_id"));
        assertTrue(manager.getBeanInfo(app, "custom").contains("friends_relationship_auth"));

        log.trackDataClick("gsc_login_failure_library", "account_login", "again_login", "", null);
        await(2);
        // trackDataClick swaps its first two arguments: ("gsc_login_failure_library",
        // "account_login", ...) is sent as ["account_login", "gsc_login_failure_library", ...].
        assertEquals(List.of("account_login", "gsc_login_failure_library", "again_login", ""), api.events.get(1).get("args"));
    }

    @Test
    public void closedTrackingOrAStrategyForThisVersionSendsNothing() throws Exception {
        manager.setTrackConfig(activity, config("0", 101, "[]"));
        manager.reportClickEvent(true, "page", "closed", "", "1", null);
        // Open for every device, but a strategy names this SDK version: init does not run.
        manager.setTrackConfig(activity, config("1", 101, "[{\"type\":\"0,0,0,0,0,0,0\",\"value\":\"0,0,0,3.0.0,0,0,0\"}]"));
        manager.reportClickEvent(true, "page", "stopped", "", "1", null);
        // Nothing should arrive here, so there is no condition to wait for; one idle pass runs any
        // posted work before the empty checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.getBeanInfo(app, "click").contains("closed"));
        assertFalse(manager.getBeanInfo(app, "click").contains("stopped"));
        assertTrue(api.events.isEmpty());
    }

    @Test
    public void idsAndFlagsPersistAndTheOaidComesBack() throws Exception {
        manager.setTrackConfig(activity, config("1", 101, "[]"));
        manager.trackLogin("uid-9");
        String[] oaid = new String[1];
        // The callback is expected to have run with an empty string by the time of the assertion
        // below.
        manager.getOaid(app, value -> oaid[0] = value);
        manager.saveTrackConfig(app, true);

        SharedPreferencesLoader loader = new SharedPreferencesLoader();
        assertEquals("uid-9", new LoginId(loader.loadPreferences(app, Track.PREFERENCES_NAME)).get());
        String trackId = new TrackId(loader.loadPreferences(app, Track.PREFERENCES_NAME)).get();
        assertFalse(trackId.isEmpty());
        // The track id stored in preferences is the same one reported in the device info under
        // "track_id".
        assertEquals(trackId, manager.getBsDeviceInfo("gsc").get("track_id"));
        assertEquals("", oaid[0]);
        assertTrue(manager.getTrackConfig(app));
    }
}
