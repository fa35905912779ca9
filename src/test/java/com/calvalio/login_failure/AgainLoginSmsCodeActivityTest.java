/*
 * A single Robolectric test that goes from the re-login page, prefilled with a phone number, to
 * the SMS-code re-login page, asks for a code, then completes login on the shared SMS code page.
 * It checks that the phone carries through, that the code the server issued logs in the account,
 * and that both login pages finish.
 */
package com.calvalio.login_failure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.SmsCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class AgainLoginSmsCodeActivityTest extends PageRig {

    @Test
    public void theCodeSentHereLogsInOnTheSmsCodePage() throws Exception {
        AccountApi accounts = server.area(AccountApi.class);
        String phone = "13800000022";
        // The account's username is the phone itself and it has no password, so only the SMS path
        // can sign it in.
        String uid = accounts.addAccount(phone, null, phone).uid;
        UserInfoModel last = new UserInfoModel();
        last.username = phone;
        AgainLoginActivity account = open(Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity").withParcelable("model", last));
        click(account, "tv_gsc_change_phone_re");
        AgainLoginSmsCodeActivity page = started();
        assertEquals(phone, text(page, "et_gsc_again_sms_phone"));

        click(page, "tv_gsc_again_sms_get_code");
        SmsCodeActivity[] sms = new SmsCodeActivity[1];
        await(() -> (sms[0] = started()) != null);
        assertEquals("A code was sent to 86 " + phone, text(sms[0], "tv_gsc_sms_phone"));
        // smsCode reads the code the server issued for this phone, as the phone would receive it.
        type(sms[0], "et_gsc_sms_code", accounts.smsCode(phone));
        click(sms[0], "tv_gsc_sms_submit");
        await(() -> flowEnd != null);
        assertEquals(uid, ((UserInfoModel) flowEnd).uid);
        // Login closes both the account page and the SMS-code re-login page, not only the page
        // where the code was typed.
        assertTrue(account.isFinishing() && page.isFinishing());
    }
}
