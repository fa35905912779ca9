/*
 * Runs FriendsAuthModel's grant, query and revoke calls against StubServer's account area and
 * records what each callback hears. It also checks the log events the model sends. During each
 * test the Router's log route is pointed at RecordingLog, and tearDown puts the previously built
 * service's class back. A signed-in key sees grant, query, revoke and query again follow the
 * server's scope. A key the server refuses gets the server's message, and the query prefixes that
 * message with the code.
 */
package com.calvalio.floatball.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.base.router.launcher.Router;
import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.service.ILogService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.AccountApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsAuthModelTest {

    private static final String LOG = "/gsc_log_interface_library/LogInterface";

    /** A log service that keeps "event:position:result" of each logData. */
    public static class RecordingLog implements ILogService {
        /**
         * Static, because the Router builds RecordingLog itself and the test has no handle to that
         * instance.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        public void init(Context context) {
        }

        @Override
        public void logData(String eventType, String eventName, String result, Map<String, String> extraData) {
            // Only the position and result entries of extraData are kept, which is enough to tell
            // which call was logged and whether it worked.
            events.add(eventType + ":" + extraData.get("position") + ":" + extraData.get("result"));
        }

        @Override
        public void trackDataClick(String type, String eventType, String eventName, String skipUrl, Map<String, String> extraData) {
        }

        @Override
        public void trackDataPageView(String type, String eventType, String eventName, String skipUrl, Map<String, String> extraData) {
        }
    }

    private StubServer server;
    private AccountApi accounts;
    /**
     * The service the route built before the swap, so that tearDown can register its class again.
     */
    private Object registered;

    @Before
    public void setUp() {
        server = new StubServer().start();
        accounts = server.area(AccountApi.class);
        GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getConfigUrls(), new LinkedList<>(Arrays.asList(server.url())));
        // Built before register so that it comes from the route's existing registration.
        registered = Router.getInstance().build(LOG).navigation();
        Router.getInstance().register(LOG, RecordingLog.class);
        // Cleared because the list is static and would otherwise keep events from earlier tests.
        RecordingLog.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        if (registered != null) {
            Router.getInstance().register(LOG, registered.getClass());
        }
    }

    /** Runs one call; "ok:" or "failed:" and the text the callback heard. */
    private static String call(Consumer<In2Callback> request) throws InterruptedException {
        // A one-slot array lets the anonymous callback store its answer where the wait condition
        // and the return can read it.
        final String[] heard = new String[1];
        request.accept(new In2Callback() {
            @Override
            public void onSuccess(String msg) {
                heard[0] = "ok:" + msg;
            }

            @Override
            public void onFailed(String msg) {
                heard[0] = "failed:" + msg;
            }
        });
        // Waits on the main looper until either callback has fired, so that callbacks posted there
        // are delivered.
        Loopers.idleUntil(() -> heard[0] != null);
        return heard[0];
    }

    @Test
    public void grantQueryAndRevokeFollowTheServersScope() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accounts.signIn(accounts.addAccount("player6", "pw", "13800000006")).accessKey);
        FriendsAuthModel model = new FriendsAuthModel();

        assertEquals("ok:授权成功", call(cb -> model.friendsAuth(params, cb)));
        // While authorised, the query answers with the relation scope the server granted.
        assertEquals("ok:" + AccountApi.USER_RELATION, call(cb -> model.friendsAuthQuery(params, cb)));
        assertEquals("ok:已取消授权", call(cb -> model.friendsAuthCancel(params, cb)));
        // After the revoke the same query fails, so the server's scope, not any local state,
        // decides the answer.
        assertEquals("failed:未授权", call(cb -> model.friendsAuthQuery(params, cb)));
        // Each call logs one event with its position; the result is 1 for success and 0 for
        // failure, in call order.
        assertEquals(Arrays.asList("friends_relationship_auth:auth_grant_result:1",
                "friends_relationship_auth:auth_query_result:1",
                "friends_relationship_auth:auth_revoke_result:1",
                "friends_relationship_auth:auth_query_result:0"), RecordingLog.events);
    }

    @Test
    public void aRefusedCodeFailsWithTheServersMessage() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // A key the server never issued, so both calls come back with the server's refusal.
        params.put("access_key", "signed-out");
        FriendsAuthModel model = new FriendsAuthModel();

        assertEquals("failed:登录已失效", call(cb -> model.friendsAuth(params, cb)));
        // the query joins code and message
        assertEquals("failed:" + AccountApi.TOKEN_INVALID + "登录已失效", call(cb -> model.friendsAuthQuery(params, cb)));
        assertEquals(Arrays.asList("friends_relationship_auth:auth_grant_result:0",
                "friends_relationship_auth:auth_query_result:0"), RecordingLog.events);
    }
}
