/*
 * Tests the multi-host HTTP client against three hosts: live echoes the method, params and token
 * header; busy answers 503; and dead is the address of a server that has been stopped. Each
 * request lists its hosts in order, and the client tries them in turn. When a later host answers,
 * the client reports the reordered list through switchLines. Recorder collects the outcome and
 * checks that callbacks ran on the main thread.
 */
package com.http.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calvalio.Loopers;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilsTest {

    private StubServer live;
    private StubServer busy;
    private String dead;
    /**
     * Counts requests that reach live's /echo, denied ones included.
     */
    private final AtomicInteger liveHits = new AtomicInteger();

    /** Records what reached it, noting the thread it heard on. */
    static class Recorder extends StringCallback {
        String body;
        HttpException error;
        Request request;
        List<String> order;
        /**
         * Starts true and is ANDed on every callback, so a single callback off the main looper
         * turns it false.
         */
        boolean onMain = true;

        @Override
        public void onSuccess(Request request, String response) {
            this.request = request;
            body = response;
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Request request, HttpException e) {
            this.request = request;
            error = e;
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void switchLines(List<String> hosts, SwitchState state) {
            order = hosts;
        }

        void await() throws InterruptedException {
            // Idles the main looper until either a success or an error has arrived.
            Loopers.idleUntil(() -> body != null || error != null);
        }
    }

    @Before
    public void setUp() {
        live = new StubServer().start();
        live.on("/echo", call -> {
            liveHits.incrementAndGet();
            if (call.param("deny") != null) {
                // With a deny parameter, the live host answers 403.
                call.json(403, Map.of("code", 403));
                return;
            }
            call.json(Map.of("method", call.exchange.getRequestMethod(), "params", call.params,
                    "token", String.valueOf(call.header("token"))));
        });
        busy = new StubServer().start();
        busy.on("/echo", call -> call.json(503, Map.of("code", 503)));
        // Starting and stopping a server gives an address with nothing listening on it.
        StubServer stopped = new StubServer().start();
        dead = stopped.url();
        stopped.stop();
    }

    @After
    public void tearDown() {
        live.stop();
        busy.stop();
    }

    @Test
    public void postFailsOverToTheNextHostAndReportsTheNewOrder() throws Exception {
        Recorder cb = new Recorder();
        HttpClientUtils.doPost(Arrays.asList(dead, busy.url(), live.url()))
                .setRequestPath("/echo").setParams("phone", "13800000000").setParams("area", "+86")
                .execute(cb);
        cb.await();

        JSONObject body = new JSONObject(cb.body);
        assertEquals("POST", body.getString("method"));
        assertEquals("13800000000", body.getJSONObject("params").getString("phone"));
        assertEquals("+86", body.getJSONObject("params").getString("area"));
        // After dead and busy fail and live answers, the list comes back with live first and the
        // failed hosts after it in their old order.
        assertEquals(Arrays.asList(live.url(), dead, busy.url()), cb.order);
        // The request handed to onSuccess is the one that went to live.
        assertEquals(live.url(), cb.request.url().scheme() + "://" + cb.request.url().host() + ":" + cb.request.url().port());
        assertTrue(cb.onMain);
    }

    @Test
    public void getSendsQueryAndHeadersAndKeepsTheOrderWhenTheFirstHostAnswers() throws Exception {
        Recorder cb = new Recorder();
        HttpClientUtils.doGet(Arrays.asList(live.url(), dead))
                .setRequestPath("/echo").setParams("q", "a b").setHeaders("token", "t1")
                .execute(cb);
        cb.await();

        JSONObject body = new JSONObject(cb.body);
        assertEquals("GET", body.getString("method"));
        assertEquals("a b", body.getJSONObject("params").getString("q"));
        assertEquals("t1", body.getString("token"));
        // switchLines is not called when the first host answers.
        assertNull(cb.order);
        assertTrue(cb.onMain);
    }

    @Test
    public void errorsReachOnError() throws Exception {
        Recorder none = new Recorder();
        // Dead fails and then busy answers 503; that last error is what onError receives.
        HttpClientUtils.doPost(Arrays.asList(dead, busy.url())).setRequestPath("/echo").execute(none);
        none.await();
        assertNull(none.body);
        assertEquals(503, none.error.getErrorCode());

        Recorder unreachable = new Recorder();
        HttpClientUtils.doGet(Arrays.asList(dead)).setRequestPath("/echo").execute(unreachable);
        unreachable.await();
        // A connection failure carries code -1 and still reports the request.
        assertEquals(-1, unreachable.error.getErrorCode());
        assertNotNull(unreachable.request);

        // a client error is the answer: the next host is not asked
        Recorder denied = new Recorder();
        HttpClientUtils.doPost(Arrays.asList(live.url(), live.url())).setRequestPath("/echo")
                .setParams("deny", "1").execute(denied);
        denied.await();
        assertEquals(403, denied.error.getErrorCode());
        // The same host is listed twice but asked only once, so the 403 ended the attempts.
        assertEquals(1, liveHits.get());
        assertTrue(denied.onMain);
    }
}
