/*
 * Checks the session and heartbeat after login against the stub server. Before each test the app
 * is registered again with a 5 second heart interval, and then init and login run while the access
 * key is kept. nextBeat moves the main looper's clock on by one interval, so the next beat is
 * sent. The tests cover logout, the zone and role reports on game enter, failing over from a dead
 * host, beats stopping on onStop and onDestroy and resuming on onResume, and auto logout from a
 * revoked token or from deleting the account.
 */
package com.torvinor.forBzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvalio.base.heartBeat.HeartBeatRunner;
import com.calvalio.base.heartBeat.model.SchemaHostList;
import com.mihoyo.combo.channel.plugin.ChannelNetRequest;
import com.mihoyo.combo.channel.plugin.ComboConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginSessionTest extends HostTestBase {
    /**
     * Sent as interval_time "5000", and the step that nextBeat moves the clock on by.
     */
    private static final Duration INTERVAL = Duration.ofSeconds(5);
    private String accessKey;

    @Before
    public void signIn() {
        // Runs after startHost, so this registration replaces the one made there and adds the
        // heart interval.
        facade.addApp(APP_ID, "key1001", "2001", "Example Game", "Example CP").heartInterval = INTERVAL.toMillis();
        init();
        String result = login();
        accessKey = result.substring(result.lastIndexOf(' ') + 1);
    }

    private void nextBeat() {
        // idleFor moves the looper clock forward, running every task due within the interval.
        shadowOf(Looper.getMainLooper()).idleFor(INTERVAL);
    }

    @Test
    public void logoutEndsTheSessionAndTheHeartbeat() {
        plugin.channelGameEnter();
        plugin.channelLogout((code, msg) -> heard.add("logout " + code));
        // Logout ends the server session and stops the heartbeat; a second logout gives -104.
        assertEquals("logout 0", await("logout "));
        assertNull(accounts.session(accessKey));
        assertFalse(HeartBeatRunner.getInstance().isRunning());

        heard.clear();
        plugin.channelLogout((code, msg) -> heard.add("logout " + code));
        assertEquals("logout -104", await("logout "));
    }

    @Test
    public void gameEnterStartsTheHeartbeatAndReportsZoneAndRole() {
        plugin.channelGameEnter();
        plugin.channelCreateRole();
        // Game enter and role creation each send one report.
        until(() -> facade.beats.size() == 1 && facade.zones.size() == 1 && facade.roles.size() == 1);
        Map<String, String> beat = facade.beats.get(0);
        assertEquals(player.uid, beat.get("uid"));
        assertEquals("3001", beat.get("server_id"));
        assertEquals("5000", beat.get("interval_time"));
        Map<String, String> zone = facade.zones.get(0);
        // The values the test expects for server name and role name.
        assertEquals(List.of("3001", "1_region", "77", "1_region_77"),
                List.of(zone.get("server_id"), zone.get("server_name"), zone.get("role_id"), zone.get("role_name")));
        assertEquals("1_region_77", facade.roles.get(0).get("role_name"));

        nextBeat();
        until(() -> facade.beats.size() == 2);
        // The second beat is expected to carry client_count "2".
        assertEquals("2", facade.beats.get(1).get("client_count"));
    }

    @Test
    public void aBeatGoesOnPastAHostThatIsDownAndTheHostThatAnsweredGoesFirst() {
        // Starting and stopping a server gives a URL that nothing answers; it is listed before the
        // live one.
        StubServer down = new StubServer().start();
        down.stop();
        HeartBeatRunner.hosts.setHttpList(down.url() + "," + server.url(), SchemaHostList.TYPE_HEART_BEAT);
        plugin.channelGameEnter();
        // The beat must arrive and the host that answered must be ranked best.
        until(() -> facade.beats.size() == 1 && server.url().equals(HeartBeatRunner.hosts.bestSchemaHost(SchemaHostList.TYPE_HEART_BEAT)));
    }

    @Test
    public void heartbeatFollowsTheGameActivity() throws Exception {
        plugin.channelGameEnter();
        until(() -> facade.beats.size() == 1);
        // After onStop a due beat must not be sent; the sleep gives any late request time to land
        // before counting.
        plugin.onStop();
        nextBeat();
        Thread.sleep(200);
        assertEquals(1, facade.beats.size());
        plugin.onResume();
        until(() -> facade.beats.size() == 2);
        // After onDestroy no further beat is sent.
        plugin.onDestroy();
        nextBeat();
        Thread.sleep(200);
        assertEquals(2, facade.beats.size());
    }

    @Test
    public void revokedTokenLogsThePlayerOutAtTheNextBeat() {
        plugin.channelGameEnter();
        until(() -> facade.beats.size() == 1);
        // Revoking the token on the server makes the next beat trigger auto logout and stop the
        // heartbeat.
        accounts.signOut(accessKey);
        nextBeat();
        await("autoLogout");
        assertFalse(HeartBeatRunner.getInstance().isRunning());
    }

    @Test
    public void deletingTheAccountInTheUserCenterLogsOut() {
        ComboConfig.roleData.roleName = "hero";
        ComboConfig.openId = "open-1";
        // A null callback is passed; the idles run the user center's work, including its one
        // second delay.
        plugin.channelOpenUserCenter(null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("autoLogout");
        // Two tracks are expected in order, each with the open id, and the server session is gone.
        assertEquals(List.of("106|1|{openid=open-1}", "106|2|{openid=open-1}"), ChannelNetRequest.INSTANCE.tracks);
        assertNull(accounts.session(accessKey));
    }
}
