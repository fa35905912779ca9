// Stands in for the SDK's account and config servers: accounts, the SMS codes a phone would
// receive, sign-in tokens, third-party sign-in (the provider's token is taken as the user's id
// with that provider), the floating-ball config and the relationship authority grants. All state
// is in memory; every answer is computed from the request and that state.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {

    public static final int OK = 0;
    public static final int TOKEN_INVALID = -101;
    public static final int MISSING_PARAM = -400;
    public static final int WRONG_SMS_CODE = 500002;
    public static final int WRONG_PASSWORD = 500003;
    public static final int THIRD_NOT_BOUND = 500201;
    public static final String USER_RELATION = "USER_RELATION";
    public static final long TOKEN_SECONDS = 30L * 24 * 3600;

    /** The endpoints of this area; each is also served under /portal (see below). */
    public static final String[] PATHS = {"/api/external/otp/send/v3", "/api/external/login/otp/v3",
            "/api/external/reset/pwd/v3", "/api/external/third.config/v3", "/api/external/third/login/v3",
            "/api/external/third/login/mobile/bind/v3", "/api/config/init", "/game/sr/authority/grant",
            "/game/sr/authority/revoke", "/game/sr/authority/query"};

    /** One account. */
    public static class Account {
        public final String uid;
        public String username;
        public String password;
        public String phone;
        /** The verified real name, or null while the account is not verified. */
        public String authName;
        /** The relationship authority scope the user granted, or null. */
        public String scope;

        Account(String uid) {
            this.uid = uid;
        }
    }

    /** One sign-in: the tokens handed out and the account they stand for. */
    public static class Session {
        public final Account account;
        public final String accessKey;
        public final String refreshToken;
        /** Expiry, in seconds since the epoch. */
        public final long expires;

        Session(Account account, String accessKey, String refreshToken, long expires) {
            this.account = account;
            this.accessKey = accessKey;
            this.refreshToken = refreshToken;
            this.expires = expires;
        }
    }

    private static class SmsCode {
        final String code;
        final String captchaKey;

        SmsCode(String code, String captchaKey) {
            this.code = code;
            this.captchaKey = captchaKey;
        }
    }

    /** The floating-ball modules /api/config/init offers a signed-in user: type, is_enable, name. */
    public final List<Map<String, Object>> floatModules = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, Account> thirdIds = new HashMap<>();
    private long nextUid = 10000001L;

    public AccountApi(StubServer server) {
        floatModules.add(module("USER_CENTER", "账号"));
        floatModules.add(module("OPEN_LIVE", "直播"));
        server.on(PATHS[0], call -> call.json(sendSms(call.param("tel"))));
        server.on(PATHS[1], call -> call.json(loginByOtp(call)));
        server.on(PATHS[2], call -> call.json(resetPassword(call.param("access_key"), call.param("pwd"))));
        server.on(PATHS[3], call -> call.json(thirdConfig(call)));
        server.on(PATHS[4], call -> call.json(thirdLogin(call.param("identity_token"))));
        server.on(PATHS[5], call -> call.json(thirdBind(call)));
        server.on(PATHS[6], call -> call.json(configInit(call.param("access_key"))));
        server.on(PATHS[7], call -> call.json(authority(call.param("access_key"), "grant")));
        server.on(PATHS[8], call -> call.json(authority(call.param("access_key"), "revoke")));
        server.on(PATHS[9], call -> call.json(authority(call.param("access_key"), "query")));
        // A host that answers with a web page instead of the API, as a network's sign-in portal
        // does: point a host list entry at url() + "/portal".
        for (String path : PATHS) {
            server.on("/portal" + path, call -> call.send(200, "text/html; charset=utf-8",
                    "<html><body>Sign in to this network to continue.</body></html>"));
        }
    }

    // ---- state, for the other areas and for tests ----

    /** Adds an account; the uid is a decimal number. */
    public synchronized Account addAccount(String username, String password, String phone) {
        Account account = new Account(String.valueOf(nextUid++));
        account.username = username;
        account.password = password;
        account.phone = phone;
        accounts.add(account);
        return account;
    }

    /** The account with this uid, username or phone, or null. */
    public synchronized Account account(String key) {
        for (Account a : accounts) {
            if (key != null && (key.equals(a.uid) || key.equals(a.username) || key.equals(a.phone))) {
                return a;
            }
        }
        return null;
    }

    /** The account named by username or phone when the password is its own, else null. */
    public synchronized Account checkPassword(String name, String password) {
        Account account = account(name);
        return account != null && account.password != null && account.password.equals(password) ? account : null;
    }

    /** Sends a new 6-digit code to the phone and returns its captcha key. */
    public synchronized String sendSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        String captchaKey = hex(8);
        smsCodes.put(phone, new SmsCode(code, captchaKey));
        return captchaKey;
    }

    /** The last code the phone received and not yet used, or null: what the user would read. */
    public synchronized String smsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** True when code and captcha key are the phone's last ones; a code is good for one use. */
    public synchronized boolean checkSmsCode(String phone, String captchaKey, String code) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code) || !sms.captchaKey.equals(captchaKey)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Starts a session for the account. */
    public synchronized Session signIn(Account account) {
        Session session = new Session(account, hex(16), hex(16), System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        sessions.put(session.accessKey, session);
        return session;
    }

    /** The live session of this access key, or null (unknown, signed out or expired). */
    public synchronized Session session(String accessKey) {
        Session session = accessKey == null ? null : sessions.get(accessKey);
        return session == null || session.expires < System.currentTimeMillis() / 1000 ? null : session;
    }

    /** Ends the session; its access key is invalid afterwards. */
    public synchronized void signOut(String accessKey) {
        sessions.remove(accessKey);
    }

    /** The sign-in answer (code 0), with the fields of the SDK's user model. */
    public static Map<String, Object> loginAnswer(Session session) {
        Map<String, Object> answer = answer(OK, "ok");
        answer.put("uid", session.account.uid);
        answer.put("username", session.account.username);
        answer.put("uname", session.account.username);
        answer.put("access_key", session.accessKey);
        answer.put("expires", String.valueOf(session.expires));
        answer.put("refresh_token", session.refreshToken);
        answer.put("auth_name", session.account.authName);
        answer.put("realname_verified", session.account.authName == null ? "0" : "1");
        return answer;
    }

    /** An answer with its code and message (both texts also as custom_message). */
    public static Map<String, Object> answer(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("custom_message", message);
        answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return answer;
    }

    // ---- endpoints ----

    private Map<String, Object> sendSms(String phone) {
        if (phone == null || phone.isEmpty()) {
            return answer(MISSING_PARAM, "missing tel");
        }
        Map<String, Object> answer = answer(OK, "ok");
        answer.put("captcha_key", sendSmsCode(phone));
        return answer;
    }

    private synchronized Map<String, Object> loginByOtp(StubServer.Call call) {
        String phone = call.param("tel");
        if (!checkSmsCode(phone, call.param("captcha_key"), call.param("code"))) {
            return answer(WRONG_SMS_CODE, "验证码错误");
        }
        return loginAnswer(signIn(accountOfPhone(phone)));
    }

    private synchronized Map<String, Object> resetPassword(String accessKey, String password) {
        Session session = session(accessKey);
        if (session == null) {
            return answer(TOKEN_INVALID, "登录已失效");
        }
        if (password == null || password.isEmpty()) {
            return answer(MISSING_PARAM, "missing pwd");
        }
        session.account.password = password;
        return answer(OK, "ok");
    }

    private Map<String, Object> thirdConfig(StubServer.Call call) {
        String app = call.param("app_id") == null ? "0" : call.param("app_id");
        Map<String, Object> answer = answer(OK, "ok");
        answer.put("apple_client_id", "sdk.app" + app + ".signin");
        answer.put("apple_web_client_id", "sdk.app" + app + ".signin.web");
        answer.put("redirect_url", "http://" + call.header("Host") + "/api/external/third/login/v3");
        return answer;
    }

    private synchronized Map<String, Object> thirdLogin(String identityToken) {
        if (identityToken == null || identityToken.isEmpty()) {
            return answer(MISSING_PARAM, "missing identity_token");
        }
        Account account = thirdIds.get(identityToken);
        if (account == null) {
            return answer(THIRD_NOT_BOUND, "请绑定手机号");
        }
        return loginAnswer(signIn(account));
    }

    private synchronized Map<String, Object> thirdBind(StubServer.Call call) {
        String identityToken = call.param("identity_token");
        if (identityToken == null || identityToken.isEmpty()) {
            return answer(MISSING_PARAM, "missing identity_token");
        }
        String phone = call.param("tel");
        if (!checkSmsCode(phone, call.param("captcha_key"), call.param("code"))) {
            return answer(WRONG_SMS_CODE, "验证码错误");
        }
        Account account = accountOfPhone(phone);
        thirdIds.put(identityToken, account);
        return loginAnswer(signIn(account));
    }

    private synchronized Map<String, Object> configInit(String accessKey) {
        Session session = session(accessKey);
        Map<String, Object> floatConfig = new LinkedHashMap<>();
        floatConfig.put("is_enable", session == null ? 0 : 1);
        floatConfig.put("modules", session == null ? new ArrayList<>() : new ArrayList<>(floatModules));
        Map<String, Object> liveConfig = new LinkedHashMap<>();
        liveConfig.put("is_enable", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("float_config", floatConfig);
        data.put("live_config", liveConfig);
        Map<String, Object> answer = answer(OK, "ok");
        answer.put("data", data);
        return answer;
    }

    private synchronized Map<String, Object> authority(String accessKey, String action) {
        Session session = session(accessKey);
        if (session == null) {
            return answer(TOKEN_INVALID, "登录已失效");
        }
        if (action.equals("grant")) {
            session.account.scope = USER_RELATION;
            return answer(OK, "授权成功");
        }
        if (action.equals("revoke")) {
            session.account.scope = null;
            return answer(OK, "已取消授权");
        }
        Map<String, Object> answer = answer(OK, "ok");
        if (session.account.scope != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("scope", session.account.scope);
            answer.put("data", data);
        }
        return answer;
    }

    /** The account of this phone; a phone seen for the first time signs up. */
    private Account accountOfPhone(String phone) {
        Account account = account(phone);
        return account != null ? account : addAccount(phone, null, phone);
    }

    private static Map<String, Object> module(String type, String name) {
        Map<String, Object> module = new LinkedHashMap<>();
        module.put("type", type);
        module.put("is_enable", 1);
        module.put("name", name);
        return module;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
