/*
 * Covers the plugin's exit and pay entry points against the stub server. For exit, cancelling must
 * leave no "exit" entry and confirming must give "exit 0". The pay tests go through init and
 * login, call channelPay with the fixed ORDER JSON, and take the PaymentActivity from the started
 * intent. Each then ends the pay one way (an unpaid or paid cashier answer, a go-back from the
 * bridge, the limit page, or a refused order) and checks the code heard and, where shown, the last
 * PlatformTools report.
 */
package com.torvinor.forBzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.mihoyo.combo.channel.plugin.ComboConfig;
import com.obratix.android.activity.JSBridge;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.utils.ResIds;
import com.torvinor.module.platform.utils.PlatformTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PluginExitPayTest extends HostTestBase {
    /**
     * These fields reach the pay screen's extras, with game_money 60 arriving as the string "60".
     */
    private static final String ORDER = "{\"order_sign\":\"sig-1\",\"notify_url\":\"http://game/notify\",\"game_money\":60,\"extension_info\":\"ext-1\"}";

    @Test
    public void exitConfirmAnswersAndCancelStaysSilent() throws Exception {
        init();
        plugin.channelExitGame((code, msg) -> heard.add("exit " + code));
        Activity exit = screen().get();
        exit.findViewById(ResIds.Id.btn_exit_cancel).performClick();
        // Once the navigator's locks are gone, the sleep and one more idle give a late exit
        // callback time to appear before the test checks that none did.
        until(ActivityNavigator.locks::isEmpty);
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(heard.toString(), heard.stream().noneMatch(h -> h.startsWith("exit")));

        plugin.channelExitGame((code, msg) -> heard.add("exit " + code));
        screen().get().findViewById(ResIds.Id.btn_exit_confirm).performClick();
        assertEquals("exit 0", await("exit "));
    }

    /** channelPay of a 6.00 order; the pay screen. */
    private PaymentActivity pay(String orderId) {
        // Amount 600 with the order id passed in; the callback records "pay <code>".
        plugin.channelPay(600, "gems60", "60 gems", "gems", "expend", orderId, "CNY", "", ORDER,
                (code, msg) -> heard.add("pay " + code));
        PaymentActivity pay = (PaymentActivity) screen().get();
        // The pay screen is usable only once its web view has loaded the cashier URL.
        until(() -> shadowOf(pay.payView).getLastLoadedUrl() != null);
        return pay;
    }

    /** The cashier page's answer, handed to the bridge as the page's button does. */
    private void finishOnCashier(PaymentActivity pay) throws Exception {
        String html = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(pay.payView).getLastLoadedUrl()).build())
                .execute().body().string();
        // Same slicing as in PaymentActivityTest: the text between the '>' after id="result" and
        // the next </script>.
        int start = html.indexOf('>', html.indexOf("id=\"result\"")) + 1;
        ((JSBridge) shadowOf(pay.payView).getJavascriptInterface(PaymentActivity.JS_NAME))
                .finishWithJson(html.substring(start, html.indexOf("</script>", start)));
    }

    private Object lastReport() {
        // The func_name of the newest report, so each test reads what its own ending reported.
        return PlatformTools.reports.get(PlatformTools.reports.size() - 1).get("func_name");
    }

    @Test
    public void unpaidOrderFailsOrCancelsAsTheBoxConfigSays() throws Exception {
        init();
        login();
        // The role name set here is expected as the order's "role" extra.
        ComboConfig.roleData.roleName = "hero";
        PaymentActivity pay = pay("G1");
        Bundle order = pay.getIntent().getExtras();
        assertEquals(List.of("sig-1", "http://game/notify", "60", "ext-1", "hero"),
                List.of(order.getString("order_sign"), order.getString("notify_url"), order.getString("game_money"),
                        order.getString("extension_info"), order.getString("role")));
        // Without box config, finishing on an unpaid cashier answer gives -107 and the failed
        // report.
        finishOnCashier(pay);
        assertEquals("pay -107", await("pay "));
        assertEquals("b zhan pay callback failed", lastReport());

        // Cleared so await finds the second pay's entry, not the first.
        heard.clear();
        // Once bili_pay_cancel_strings is set, the same unpaid ending is expected as -108.
        ComboConfig.boxConfig.put("bili_pay_cancel_strings", "[\"支付未完成\"]");
        finishOnCashier(pay("G2"));
        assertEquals("pay -108", await("pay "));
    }

    @Test
    public void paidOrderSucceeds() throws Exception {
        init();
        login();
        PaymentActivity pay = pay("G3");
        // Marking the order paid before reading the cashier page makes its answer the paid one.
        obratix.markPaid(pay.payParams.get("order_no"));
        finishOnCashier(pay);
        assertEquals("pay 0", await("pay "));
        assertEquals("b zhan pay callback success", lastReport());
    }

    @Test
    public void cashierGoBackCancelsThePay() {
        init();
        login();
        PaymentActivity pay = pay("G5");
        ((JSBridge) shadowOf(pay.payView).getJavascriptInterface(PaymentActivity.JS_NAME)).goBackNativeWithJson("{}");
        assertEquals("pay -107", await("pay "));
    }

    /** A pay-limit page opened from its route during a pay. */
    @Test
    public void limitPageConfirmCancelsTheRunningPay() {
        init();
        login();
        PaymentActivity pay = pay("G6");
        // The limit page is routed with the pay screen as context; its submit ends the running pay
        // with -107 and finishes the pay screen.
        Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity").navigation(pay);
        click(screen().get(), "tv_gsc_limit_pay_submit");
        assertEquals("pay -107", await("pay "));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void refusedOrderIsAnError() {
        init();
        login();
        // The access key parsed from the login entry is signed out on the server, so the order is
        // refused.
        accounts.signOut(lastAccessKey());
        plugin.channelPay(600, "gems60", "60 gems", "gems", "expend", "G4", "CNY", "", ORDER,
                (code, msg) -> heard.add("pay " + code));
        // The pay screen must still be created for the refusal to come back as -109.
        screen();
        assertEquals("pay -109", await("pay "));
        assertEquals("b zhan pay callback error", lastReport());
    }

    private String lastAccessKey() {
        String login = await("login 0");
        // The login entry ends in the access key, after the last space.
        return login.substring(login.lastIndexOf(' ') + 1);
    }
}
