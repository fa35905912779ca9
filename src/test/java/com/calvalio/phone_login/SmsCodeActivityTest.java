/*
 * Robolectric tests of the SMS code page, opened with a phone, area code 86 and a captcha key from
 * a code just sent through AccountApi. The first test waits out the resend lockout on the main
 * looper, resends, and logs in with the newest code padded with spaces. The second checks that a
 * wrong code only toasts.
 */
package com.calvalio.phone_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeActivityTest extends PageRig {

    private static final String PHONE = "13800000005";

    /**
     * Sending a code before opening gives the page a captcha key that matches a code the server
     * issued.
     */
    private SmsCodeActivity openPage(AccountApi accounts) {
        return open(Router.getInstance().build("/gsc_phone_login_library/SmsCodeActivity")
                .withString("phoneNumber", PHONE).withString("areaCode", "86")
                .withString("captchaKey", accounts.sendSmsCode(PHONE)));
    }

    @Test
    public void resendThenLogInWithTheCodeThePhoneGot() throws Exception {
        AccountApi accounts = server.area(AccountApi.class);
        String uid = accounts.addAccount("bob", null, PHONE).uid;
        SmsCodeActivity page = openPage(accounts);
        assertEquals("A code was sent to 86 " + PHONE, text(page, "tv_gsc_sms_phone"));
        // Right after opening, the resend button is not clickable, so the resend countdown is
        // running.
        assertFalse(view(page, "tv_gsc_sms_get_code").isClickable());

        // Advancing the main looper's clock by 61 seconds runs the countdown out without real
        // waiting; the resend button then becomes clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view(page, "tv_gsc_sms_get_code").isClickable());
        String firstKey = page.captchaKey;
        click(page, "tv_gsc_sms_get_code");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A new code has been sent", ShadowToast.getTextOfLatestToast());
        // A resend replaces the captcha key, and the button locks again.
        assertNotEquals(firstKey, page.captchaKey);
        assertFalse(view(page, "tv_gsc_sms_get_code").isClickable());

        // The code is typed with surrounding spaces; the login still succeeding shows the spaces
        // are ignored.
        type(page, "et_gsc_sms_code", " " + accounts.smsCode(PHONE) + " ");
        click(page, "tv_gsc_sms_submit");
        await(() -> flowEnd != null);
        assertEquals(uid, ((UserInfoModel) flowEnd).uid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWrongCodeToasts() throws Exception {
        SmsCodeActivity page = openPage(server.area(AccountApi.class));
        // An input that matches no issued code.
        type(page, "et_gsc_sms_code", "000000x");
        click(page, "tv_gsc_sms_submit");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the flow running.
        assertNull(flowEnd);
    }
}
