/*
 * Robolectric tests of the forgot-password page. The first opens it from the re-login page,
 * requests a code for the account's phone, rejects a wrong code, accepts the issued one, sets a
 * new password, and then proves on the re-login page that only the new password signs in. The
 * second stops the server before submitting and checks that the page toasts and stays open.
 */
package com.calvalio.pwd_forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.login_failure.AgainLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class ForgotPwdSelectActivityTest extends PageRig {

    /**
     * Logs in as ivy, the account created in the first test.
     */
    private void login(AgainLoginActivity page, String password) {
        type(page, "et_gsc_account_re", "ivy");
        type(page, "et_gsc_account_pwd_re", password);
        click(page, "tv_gsc_account_login_re");
    }

    @Test
    public void theCodeSignInSetsTheNewPasswordThatTheAccountPageTakes() throws Exception {
        AccountApi accounts = server.area(AccountApi.class);
        String phone = "13800000021";
        String uid = accounts.addAccount("ivy", "old1", phone).uid;
        AgainLoginActivity account = open(Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity"));
        click(account, "tv_gsc_forgot_pwd_re");
        ForgotPwdSelectActivity page = started();
        type(page, "et_gsc_forgot_phone", phone);
        click(page, "tv_gsc_forgot_get_code");
        // The test waits for the captcha key, set once the code request returns, before typing a
        // code.
        await(() -> page.captchaKey != null);

        // A one-digit code is rejected with a toast and the page stays on the code step.
        type(page, "et_gsc_forgot_code", "1");
        click(page, "tv_gsc_forgot_next");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        type(page, "et_gsc_forgot_code", accounts.smsCode(phone));
        click(page, "tv_gsc_forgot_next");
        // The new-password section becomes visible only after a correct code.
        await(() -> view(page, "ll_gsc_forgot_pwd").getVisibility() == View.VISIBLE);
        type(page, "et_gsc_forgot_new_pwd", "new1");
        click(page, "tv_gsc_forgot_submit");
        await(page::isFinishing);
        assertEquals("Password changed: log in with the new one", ShadowToast.getTextOfLatestToast());

        // The re-login page that opened the forgot page is still open, and now rejects the old
        // password and accepts the new one.
        login(account, "old1");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(account, "new1");
        await(() -> flowEnd != null);
        assertEquals(uid, ((UserInfoModel) flowEnd).uid);
    }

    @Test
    public void aResetThatNoHostAnswersSaysWhyAndStays() throws Exception {
        ForgotPwdSelectActivity page = open(Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSelectActivity"));
        // The server is stopped after the page opens so the submit request fails; the test checks
        // only that some toast appears, not its text.
        server.stop();
        click(page, "tv_gsc_forgot_submit");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(page.isFinishing());
    }
}
