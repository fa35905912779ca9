/*
 * Runs the plugin's init and login against the stub server and checks the callback entries, the
 * LoginFlowTracker reports and the server-side session. Init succeeds for the registered app and
 * fails with -114 for an unknown cp_app_id or when a published notice is closed. Login tests type
 * on the account page and follow the licence page; a second login for the same uid needs no
 * licence, and a wrong password, closing, going back or disagreeing each end in the message the
 * test expects.
 */
package com.torvinor.forBzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.base.router.launcher.Router;
import com.calvalio.floatball.FloatingManager;
import com.calvalio.login_failure.AgainLoginActivity;
import com.mihoyo.combo.account.LoginFlowTracker;
import com.obratix.android.utils.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.LibsApi;

@RunWith(RobolectricTestRunner.class)
public class PluginInitLoginTest extends HostTestBase {

    @Test
    public void initSucceedsForAKnownGame() {
        assertEquals("init 0", init());
        assertTrue(LoginFlowTracker.INSTANCE.reports.isEmpty());
    }

    @Test
    public void initFailsForAnUnknownGameOrABlockingNotice() {
        // With an app id the server does not know, init fails without any screen and leaves one
        // report.
        com.mihoyo.combo.channel.plugin.ComboConfig.channelValues.put("cp_app_id", "9999");
        plugin.channelRealInit((code, msg) -> heard.add("init " + code));
        assertEquals("init -114", await("init "));
        assertEquals(List.of("-114|b zhan init failed"), LoginFlowTracker.INSTANCE.reports);

        heard.clear();
        com.mihoyo.combo.channel.plugin.ComboConfig.channelValues.put("cp_app_id", APP_ID);
        // A notice published for APP_ID makes init open the notice page, and closing it fails init
        // with -114.
        obratix.publishNotice(APP_ID, 1, "停服维护", 0);
        plugin.channelRealInit((code, msg) -> heard.add("init " + code));
        Activity notice = screen().get();
        // The close button is only clicked once it is shown.
        until(() -> notice.findViewById(ResIds.Id.btn_notice_close).isShown());
        notice.findViewById(ResIds.Id.btn_notice_close).performClick();
        assertEquals("init -114", await("init "));
    }

    @Test
    public void initOpensTrackingSoTheAccountPagesEventReachesTheCollector() {
        LibsApi tracking = server.area(LibsApi.class);
        init();
        plugin.channelLogin(loginCallBack());
        screen();
        // Matches tracked events whose args mention "relogin", which the account page sends once
        // tracking is open.
        Predicate<Map<String, Object>> relogin = e -> String.valueOf(e.get("args")).contains("relogin");
        until(() -> tracking.events.stream().anyMatch(relogin));
        Map<String, Object> event = tracking.events.stream().filter(relogin).findFirst().get();
        // merchant_id is the cp_id "2001" that HostTestBase writes into channelValues.
        assertEquals(List.of(APP_ID, "1", "2001"), List.of(event.get("app_id"), event.get("sdk_type"), event.get("merchant_id")));
    }

    /** A uid that agreed to the licence is not asked again. */
    @Test
    public void loginOpensTheAccountPageAndVerifiesTheSignIn() {
        init();
        String result = login();
        String accessKey = result.substring(result.lastIndexOf(' ') + 1);
        assertEquals("login 0 " + player.uid + " " + accessKey, result);
        // The access key from the callback maps to the player's session on the server.
        assertEquals(player, accounts.session(accessKey).account);
        assertEquals("player", plugin.getAccountName());
        until(() -> FloatingManager.enableFloating);

        heard.clear();
        // Second login for the same uid: no licence page follows, so after the result no other
        // activity has been started.
        plugin.channelLogin(loginCallBack());
        submit(screen().get(), "secret");
        assertTrue(await("login ").startsWith("login 0 " + player.uid));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordKeepsThePageOpenWithTheServersMessage() {
        init();
        plugin.channelLogin(loginCallBack());
        ActivityController<?> page = screen();
        // The account page is AgainLoginActivity.
        assertTrue(page.get() instanceof AgainLoginActivity);
        submit(page.get(), "wrong");
        // A wrong password shows the server's message as a toast and leaves the page open.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.get().isFinishing());

        // Closing the page is what ends the login, with 6002 inside the message and no tracker
        // report.
        click(page.get(), "iv_gs_title_close");
        assertEquals("login -101 b zhan login failed :6002 msg :用户取消登录", await("login "));
        assertTrue(LoginFlowTracker.INSTANCE.reports.isEmpty());
    }

    /** Back over another SDK page goes back; back on the account page cancels as close does. */
    @Test
    public void backOnTheLastPageCancelsTheLogin() {
        init();
        plugin.channelLogin(loginCallBack());
        Activity page = screen().get();
        // Opens the SMS page over the account page through its route.
        Router.getInstance().build("/gsc_phone_login_library/SmsCodeActivity").navigation(page);
        Activity sms = screen().get();
        sms.onBackPressed();
        // Back on the SMS page finishes only that page; heard still holds just the init entry.
        assertTrue(sms.isFinishing() && !page.isFinishing() && heard.size() == 1);
        click(page, "iv_gs_title_back");
        assertEquals("login -101 b zhan login failed :6002 msg :用户取消登录", await("login "));
    }

    @Test
    public void disagreeingToTheLicenceFailsTheLogin() {
        init();
        plugin.channelLogin(loginCallBack());
        submit(screen().get(), "secret");
        ActivityController<?> licence = screen();
        // Disagreeing gives 6003 and exactly one tracker report.
        click(licence.get(), "btn_disagree");
        licence.pause().stop().destroy();
        assertEquals("login -101 b zhan login failed :6003 msg :用户未同意许可协议", await("login "));
        assertEquals(List.of("6003|用户未同意许可协议"), LoginFlowTracker.INSTANCE.reports);
    }
}
