/*
 * Drives PaymentActivity under Robolectric against the stub server from ScreenTestBase, playing a
 * caller that opens the pay screen off the main thread and waits on a Future for its JSON answer.
 * Before each test, signIn creates a payer on the server and hands that session to the
 * UserInfoService, so the screen's order request carries a live access key. The order helper
 * builds the extras, and pay() builds the activity from the intent the SDK started, so open must
 * be called before pay(). Each test then ends the pay one way: the cashier answer through the JS
 * bridge, the pre-pay limit page, a refused order, or a repeated order number.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.obratix.android.ErrorCodes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends ScreenTestBase {
    /**
     * Filled by Router.inject in signIn and null before that call.
     */
    @Autowired
    public UserInfoService users;
    /**
     * Its account uid goes both into the user model and into the order's KEY_UID, so the two
     * always match.
     */
    private AccountApi.Session session;

    @Before
    public void signIn() {
        AccountApi accounts = server.area(AccountApi.class);
        session = accounts.signIn(accounts.addAccount("payer", "pw", "13800000001"));
        UserInfoModel user = new UserInfoModel();
        user.uid = session.account.uid;
        user.username = "payer";
        user.access_key = session.accessKey;
        // Injection must come before setUserInfo below, or users is still null.
        Router.getInstance().inject(this);
        users.setUserInfo(user);
    }

    /** The order as the facade puts it in the pay screen's extras. */
    private Bundle order(String outTradeNo, String fee) {
        // Pairs alternate key and value, and every value is stored as a string. The fee is "600"
        // in most tests and "60000" in the limit test.
        Bundle b = extras(PaymentActivity.KEY_USERNAME, "payer", PaymentActivity.KEY_ROLE, "hero",
                PaymentActivity.KEY_SERVER_ID, "s1", PaymentActivity.KEY_TOTAL_FEE, fee,
                PaymentActivity.KEY_GAME_MONEY, "60", PaymentActivity.KEY_OUT_TRADE_NO, outTradeNo,
                PaymentActivity.KEY_SUBJECT, "60 gems", PaymentActivity.KEY_ITEM_DESC, "gems",
                PaymentActivity.KEY_NOTIFY_URL, "http://game/notify", PaymentActivity.KEY_ORDER_SIGN, "sig");
        // The uid is stored as a long parsed from the account's string uid, so a non-numeric uid
        // would throw here.
        b.putLong(PaymentActivity.KEY_UID, Long.parseLong(session.account.uid));
        return b;
    }

    private PaymentActivity pay() {
        // started() blocks until the SDK has started an activity; setup() then takes it through
        // create, start and resume.
        return Robolectric.buildActivity(PaymentActivity.class, started()).setup().get();
    }

    /** What the cashier page hands the bridge, read as the page's browser would. */
    private String cashierAnswer(String url) throws Exception {
        // Fetches the cashier page the web view loaded, so the test reads the same body the page
        // would.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // Starts just past the '>' that closes the tag carrying id="result" and ends at the next
        // </script>; for <script id="result">{"status":"0"}</script> it yields {"status":"0"}.
        int start = html.indexOf('>', html.indexOf("id=\"result\"")) + 1;
        return html.substring(start, html.indexOf("</script>", start));
    }

    @Test
    public void cashierPageEndsThePayForTheWaitingCaller() throws Exception {
        // The future completes only when the screen answers its caller.
        Future<String> answer = open(PaymentActivity.class, order("T1", "600"));
        PaymentActivity pay = pay();
        // The order request runs in the background, so the test waits until the web view has been
        // given a URL.
        until(() -> shadowOf(pay.payView).getLastLoadedUrl() != null);
        String url = shadowOf(pay.payView).getLastLoadedUrl();
        assertEquals(View.VISIBLE, pay.payView.getVisibility());
        assertTrue(url, url.startsWith(server.url() + "/obratix/pay/cashier?order_no=OBX"));
        assertTrue(url, url.endsWith("&supportSdk=alipay&version=1.0.0"));
        // The order number the server assigned must be the same in payParams and rechargeOrderNo.
        String orderNo = pay.payParams.get("order_no");
        assertEquals(orderNo, pay.rechargeOrderNo);

        // Before markPaid the cashier reports status "0"; after it, the same URL returns the paid
        // answer that is then handed to the bridge.
        JSONObject unpaid = new JSONObject(cashierAnswer(url));
        assertEquals("0", unpaid.getString("status"));
        api.markPaid(orderNo);
        String paid = cashierAnswer(url);

        ((JSBridge) shadowOf(pay.payView).getJavascriptInterface(PaymentActivity.JS_NAME)).finishWithJson(paid);
        // The caller hears result 0 and the server's order number, and the activity finishes with
        // JSBRIDGE_FINISH.
        JSONObject result = new JSONObject(answer(answer));
        assertEquals(0, result.getInt("result"));
        assertEquals(orderNo, result.getString("order_no"));
        assertEquals(JSBridge.JSBRIDGE_FINISH, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderAboveTheLimitShowsThePrePayMessageAndEndsWithIt() throws Exception {
        // With a fee of 60000 the pay screen finishes itself and the SDK starts PrePayActivity
        // instead.
        Future<String> answer = open(PaymentActivity.class, order("T2", "60000"));
        PaymentActivity pay = pay();
        PrePayActivity prePay = Robolectric.buildActivity(PrePayActivity.class, started()).setup().get();
        assertTrue(pay.isFinishing());
        assertTrue(prePay.message, prePay.message.startsWith("单笔充值金额"));
        // The caller is only released when the pre-pay page is closed, and it hears -410 with that
        // page's own message.
        prePay.findViewById(com.obratix.android.utils.ResIds.Id.close_button).performClick();

        JSONObject result = new JSONObject(answer(answer));
        assertEquals(-410, result.getInt("error_code"));
        assertEquals(prePay.message, result.getString("error_msg"));
    }

    @Test
    public void refusedOrdersEndWithTheirCodeAndAToast() throws Exception {
        // Signing the session out first makes the server refuse the order; the caller hears -5 and
        // the toast joins the message with the code.
        server.area(AccountApi.class).signOut(session.accessKey);
        Future<String> answer = open(PaymentActivity.class, order("T3", "600"));
        PaymentActivity pay = pay();
        JSONObject result = new JSONObject(answer(answer));
        assertEquals(-5, result.getInt("error_code"));
        assertEquals("登录已失效，请重新登录", result.getString("error_msg"));
        until(pay::isFinishing);
        assertEquals("支付失败，登录已失效，请重新登录(-5)", ShadowToast.getTextOfLatestToast());

        // A fresh session is needed before the zero-fee order, or it would hit the same refusal.
        signIn();
        // A fee of "0" is expected to answer 2001 to the caller while the toast shows the text and
        // code 1001.
        answer = open(PaymentActivity.class, order("T4", "0"));
        pay();
        result = new JSONObject(answer(answer));
        assertEquals(2001, result.getInt("error_code"));
        assertEquals(ErrorCodes.getMessage(2001), result.getString("error_msg"));
        until(() -> "支付失败，订单参数错误(1001)".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void orderTheServerSendsToACheckEndsWithItsCode() throws Exception {
        // The first open's answer is not awaited; the test waits until payParams is set, meaning
        // the server has taken order T5.
        open(PaymentActivity.class, order("T5", "600"));
        PaymentActivity first = pay();
        until(() -> first.payParams != null);
        // Reopening with the same out trade number T5 is expected to answer 200000 with the
        // server's message and close the screen.
        Future<String> answer = open(PaymentActivity.class, order("T5", "600"));
        PaymentActivity again = pay();
        JSONObject result = new JSONObject(answer(answer));
        assertEquals(200000, result.getInt("error_code"));
        assertEquals("订单号重复，需要核对订单", result.getString("error_msg"));
        until(again::isFinishing);
    }
}
