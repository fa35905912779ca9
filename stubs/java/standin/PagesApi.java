// Stands in for the SDK's sign-in and real-name servers behind the calvalio pages: password
// login, real-name verification (a name and an 18-character ID number, whose birth date tells a
// minor) and the anti-addiction query. Accounts, SMS codes and sessions are the AccountApi's; all
// state is in memory and every answer is computed from the request and that state.
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PagesApi {

    public static final String LOGIN = "/api/external/login/v3";
    public static final String REAL_NAME = "/api/external/realname/v3";
    public static final String ANTI_INFO = "/api/external/anti/info/v3";
    /** Login codes the pages act on. */
    public static final int NEED_REAL_NAME = 500001;
    public static final int NEED_PHONE = 500031;
    public static final int ANTI_BAN = 500051;
    public static final int DELETION_WAIT = 500101;
    public static final int BAD_ID_NUMBER = 500004;
    /** Under this age a holder may not play at all; under 18 play time is limited. */
    public static final int BAN_AGE = 8;
    public static final String BAN_MESSAGE = "未满8周岁的用户不能进入游戏";
    public static final String MINOR_REMINDER = "未成年人每日游戏时长受限";

    private final StubServer server;
    /** The ID number each verified account (by uid) gave. */
    private final Map<String, String> idNumbers = new HashMap<>();
    /** Accounts (by uid) in the waiting period of their deletion. */
    private final Set<String> deleting = new HashSet<>();

    public PagesApi(StubServer server) {
        this.server = server;
        server.on(LOGIN, call -> call.json(login(call.param("user_id"), call.param("pwd"))));
        server.on(REAL_NAME, call -> call.json(verify(call.param("uid"), call.param("realname"), call.param("identity_card"))));
        server.on(ANTI_INFO, call -> call.json(antiInfo(call.param("access_key"))));
    }

    /** Puts the account into the waiting period of its deletion. */
    public synchronized void startDeletion(String uid) {
        deleting.add(uid);
    }

    private synchronized Map<String, Object> login(String name, String password) {
        AccountApi accounts = server.area(AccountApi.class);
        AccountApi.Account account = accounts.checkPassword(name, password);
        if (account == null) {
            return AccountApi.answer(AccountApi.WRONG_PASSWORD, "账号或密码错误");
        }
        if (deleting.contains(account.uid)) {
            Map<String, Object> answer = AccountApi.answer(DELETION_WAIT, "账号注销等待期中");
            answer.put("uid", account.uid);
            answer.put("username", account.username);
            return answer;
        }
        Map<String, Object> answer = AccountApi.loginAnswer(accounts.signIn(account));
        Integer age = age(idNumbers.get(account.uid));
        if (account.authName == null) {
            recode(answer, NEED_REAL_NAME, "请先完成实名认证");
        } else if (age != null && age < BAN_AGE) {
            recode(answer, ANTI_BAN, BAN_MESSAGE);
        } else if (account.phone == null) {
            recode(answer, NEED_PHONE, "请绑定手机号");
        }
        return answer;
    }

    /** Verifies the account's real name, as the real-name request does. */
    public synchronized Map<String, Object> verify(String uid, String name, String idNumber) {
        AccountApi.Account account = server.area(AccountApi.class).account(uid);
        if (account == null) {
            return AccountApi.answer(AccountApi.TOKEN_INVALID, "登录已失效");
        }
        Integer age = age(idNumber);
        if (name == null || name.isEmpty() || age == null) {
            return AccountApi.answer(BAD_ID_NUMBER, "请输入正确的姓名和身份证号");
        }
        account.authName = name;
        idNumbers.put(uid, idNumber);
        if (age < BAN_AGE) {
            return AccountApi.answer(ANTI_BAN, BAN_MESSAGE);
        }
        Map<String, Object> answer = AccountApi.answer(AccountApi.OK, "实名认证成功");
        answer.put("friendly_reminder", age < 18 ? MINOR_REMINDER : "");
        return answer;
    }

    /** A minor's limits: code 0 with the reminder; an adult: code 0 and no text. */
    private synchronized Map<String, Object> antiInfo(String accessKey) {
        AccountApi.Session session = server.area(AccountApi.class).session(accessKey);
        if (session == null) {
            return AccountApi.answer(AccountApi.TOKEN_INVALID, "登录已失效");
        }
        if (session.account.authName == null) {
            return AccountApi.answer(NEED_REAL_NAME, "请先完成实名认证");
        }
        Integer age = age(idNumbers.get(session.account.uid));
        boolean minor = age != null && age < 18;
        Map<String, Object> answer = AccountApi.answer(AccountApi.OK, minor ? MINOR_REMINDER : "");
        answer.put("friendly_reminder", minor ? MINOR_REMINDER : "");
        return answer;
    }

    private static void recode(Map<String, Object> answer, int code, String message) {
        answer.put("code", code);
        answer.put("message", message);
        answer.put("custom_message", message);
    }

    /** The holder's age in years from an 18-character ID number, or null if it is not one. */
    static Integer age(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
