/*
 * Runs the SDK's request models against a stub account server and checks their callbacks, their
 * answers and how they handle hosts. Setup points both the API and the config host lists at the
 * stub and keeps the URL of a second server that has already been stopped, to use as a host that
 * does not answer. Outcome records the callbacks and waits for onComplete. The flows cover
 * forgotten-password login and reset, third-party sign-in with phone binding, and floating-ball
 * init. The failure tests check that hosts are reordered on failover and on a body that is not
 * JSON, and the error codes that come back.
 */
package com.calvalio.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvalio.Loopers;
import com.calvalio.apple.mvp.AppleBindModel;
import com.calvalio.apple.mvp.AppleConfigModel;
import com.calvalio.apple.mvp.AppleLoginModel;
import com.calvalio.apple.mvp.SmsCodeModel;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.floatball.model.FloatingInitModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdLoginModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdModifyModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdSmsModel;

import org.json.JSONObject;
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

import standin.AccountApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestModelsTest {

    private StubServer server;
    private AccountApi accounts;
    /**
     * This is the URL of a server that was started and then stopped, so nothing answers there.
     */
    private String dead;

    /** One request's outcome, in the order the callbacks arrived. */
    static class Outcome implements RequestCallback<String> {
        final List<String> events = new ArrayList<>();
        String data;
        String failure;
        int code;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            events.add("success");
        }

        @Override
        public void onFailure(String msg, int code) {
            failure = msg;
            this.code = code;
            events.add("failure");
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }

        /** Waits for onComplete; the answer as JSON when it succeeded. */
        JSONObject await() throws Exception {
            Loopers.idleUntil(() -> events.contains("complete"));
            // A request must end with exactly one success or one failure, followed by one
            // complete, in that order.
            assertEquals(Arrays.asList(data != null ? "success" : "failure", "complete"), events);
            return data == null ? null : new JSONObject(data);
        }
    }

    @Before
    public void setUp() {
        server = new StubServer().start();
        accounts = server.area(AccountApi.class);
        StubServer stopped = new StubServer().start();
        dead = stopped.url();
        stopped.stop();
        // The API and config lists are separate; the tests below show which models use which list.
        hosts(api(), server.url());
        hosts(config(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> api() {
        return GSCBaseConfig.getInstance().getApiUrls();
    }

    private static List<String> config() {
        return GSCBaseConfig.getInstance().getConfigUrls();
    }

    private static void hosts(List<String> list, String... hosts) {
        GSCBaseConfig.getInstance().switchApiUrls(list, new LinkedList<>(Arrays.asList(hosts)));
    }

    private static Map<String, Object> params(String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void forgotPasswordSignsInByCodeAndSetsANewPassword() throws Exception {
        String phone = "13800000001";
        String uid = accounts.addAccount("player1", "old", phone).uid;
        Outcome sent = new Outcome();
        new ForgotPwdSmsModel().sendSmsCode(params("tel", phone), sent);
        // The captcha key from the SMS step has to be sent back with the code in the login step.
        String key = sent.await().getString("captcha_key");

        Outcome login = new Outcome();
        new ForgotPwdLoginModel().loginByOtp(params("tel", phone, "captcha_key", key, "code", accounts.smsCode(phone)), login);
        JSONObject user = login.await();
        assertEquals(uid, user.getString("uid"));

        Outcome reset = new Outcome();
        new ForgotPwdModifyModel().resetPassword(params("access_key", user.getString("access_key"), "pwd", "new"), reset);
        assertEquals(0, reset.await().getInt("code"));
        assertNotNull(accounts.checkPassword(phone, "new"));
    }

    @Test
    public void thirdPartySignInBindsAPhoneOnceThenSignsInDirectly() throws Exception {
        Outcome config = new Outcome();
        new AppleConfigModel().execute(params("app_id", "42"), config);
        // The client id is derived from the app id that was sent: 42 gives "sdk.app42.signin".
        assertEquals("sdk.app42.signin", config.await().getString("apple_client_id"));

        Outcome unbound = new Outcome();
        new AppleLoginModel().execute(params("identity_token", "provider-user-7"), unbound);
        // Before a phone is bound, the provider token alone gets back the not-bound code rather
        // than a user.
        assertEquals(AccountApi.THIRD_NOT_BOUND, unbound.await().getInt("code"));

        String phone = "13800000002";
        Outcome sms = new Outcome();
        new AppleBindModel().execute(params("tel", phone), sms);
        String key = sms.await().getString("captcha_key");
        Outcome bind = new Outcome();
        new SmsCodeModel().execute(params("identity_token", "provider-user-7", "tel", phone,
                "captcha_key", key, "code", accounts.smsCode(phone)), bind);
        // Binding creates the account, and afterwards the same token signs straight in as that
        // uid.
        String uid = bind.await().getString("uid");

        Outcome again = new Outcome();
        new AppleLoginModel().execute(params("identity_token", "provider-user-7"), again);
        assertEquals(uid, again.await().getString("uid"));
        assertEquals(uid, accounts.account(phone).uid);
    }

    @Test
    public void floatingInitAnswersTheSignedInUsersConfig() throws Exception {
        AccountApi.Session session = accounts.signIn(accounts.addAccount("player3", "pw", "13800000003"));
        Outcome init = new Outcome();
        new FloatingInitModel().execute(params("access_key", session.accessKey), init);
        JSONObject floatConfig = init.await().getJSONObject("data").getJSONObject("float_config");
        assertEquals(1, floatConfig.getInt("is_enable"));
        // The module count in the answer matches the stub's list of floating modules.
        assertEquals(accounts.floatModules.size(), floatConfig.getJSONArray("modules").length());
    }

    @Test
    public void aDeadHostFailsOverAndTheNewOrderIsSaved() throws Exception {
        hosts(api(), dead, server.url());
        hosts(config(), dead, server.url());
        Outcome sent = new Outcome();
        new ForgotPwdSmsModel().sendSmsCode(params("tel", "13800000004"), sent);
        assertNotNull(sent.await().getString("captcha_key"));
        // The dead host failed and the live one answered, so the saved order now puts the live
        // host first.
        assertEquals(Arrays.asList(server.url(), dead), api());

        Outcome init = new Outcome();
        new FloatingInitModel().execute(params(), init);
        init.await();
        // FloatingInitModel goes through the config list, and its failover reorders that list the
        // same way.
        assertEquals(Arrays.asList(server.url(), dead), config());
    }

    @Test
    public void aBodyThatIsNotJsonFailsWithMinus10001AndDemotesThatHostInTheListAsked() throws Exception {
        String portal = server.url() + "/portal";
        // This is the same server reached under another host name, so the two entries are distinct
        // hosts.
        String other = server.url().replace("127.0.0.1", "localhost");
        hosts(api(), portal, other);
        hosts(config(), portal, other);

        Outcome apple = new Outcome();
        new AppleConfigModel().execute(params(), apple);
        apple.await();
        assertEquals(-10001, apple.code);
        assertEquals("-10001", new JSONObject(apple.failure).getString("code"));
        // Only the list that was asked is reordered: the API list demotes the portal host, and the
        // config list stays unchanged.
        assertEquals(Arrays.asList(other, portal), api());
        assertEquals(Arrays.asList(portal, other), config());

        Outcome init = new Outcome();
        new FloatingInitModel().execute(params(), init);
        init.await();
        assertEquals(-10001, init.code);
        // A config-list request demotes the portal host in the config list as well.
        assertEquals(Arrays.asList(other, portal), config());
    }

    @Test
    public void noHostAnsweringGivesTheErrorCodeInTheFailureText() throws Exception {
        hosts(api(), dead);
        Outcome login = new Outcome();
        new ForgotPwdLoginModel().loginByOtp(params("tel", "13800000005"), login);
        login.await();
        // When no host answers, the code is -1 and the failure text is JSON carrying the same
        // code.
        assertEquals(-1, login.code);
        assertEquals("-1", new JSONObject(login.failure).getString("code"));
    }
}
