/*
 * Robolectric tests of the re-login page against the server, each starting from an account added
 * through AccountApi. Helpers open the page with an optional last-used username in the model
 * extra, and fill the account and password boxes before pressing login. Tests cover a login that
 * stores the user and ends the flow, login codes that still sign in, the deletion-wait route, a
 * wrong-password toast, the password visibility toggle and the close button. Results that come
 * later are awaited through flowEnd, a started page or the latest toast.
 */
package com.calvalio.login_failure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.account_unregister.AccountUnregisterWaitingPeriodActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessServiceImpl;
import com.calvalio.base.service.UserInfoServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.PagesApi;

@RunWith(RobolectricTestRunner.class)
public class AgainLoginActivityTest extends PageRig {

    /**
     * Passes a model with the given username (null leaves it unset) so the page can prefill the
     * account box, as the first test checks.
     */
    private AgainLoginActivity openPage(String username) {
        UserInfoModel last = new UserInfoModel();
        last.username = username;
        return open(Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity").withParcelable("model", last));
    }

    private void login(AgainLoginActivity page, String account, String password) {
        type(page, "et_gsc_account_re", account);
        type(page, "et_gsc_account_pwd_re", password);
        click(page, "tv_gsc_account_login_re");
    }

    @Test
    public void passwordLoginStoresTheUserClosesThePagesAndEndsTheFlow() throws Exception {
        // The returned Account is kept so its uid can be compared with the user the flow ends
        // with.
        AccountApi.Account account = server.area(AccountApi.class).addAccount("alice", "secret1", "13800000001");
        account.authName = "Alice";
        AgainLoginActivity page = openPage("alice");
        assertEquals("alice", text(page, "et_gsc_account_re"));

        type(page, "et_gsc_account_pwd_re", "secret1");
        click(page, "tv_gsc_account_login_re");
        // Login answers asynchronously, so the test waits for the flow to end rather than
        // asserting right after the click.
        await(() -> flowEnd != null);

        UserInfoModel user = (UserInfoModel) flowEnd;
        assertEquals(account.uid, user.uid);
        // assertSame shows the stored user is the very object handed to the flow.
        assertSame(user, new UserInfoServiceImpl().getUserInfo());
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginCodesThatStillLogTheUserIn() throws Exception {
        AccountApi accounts = server.area(AccountApi.class);
        accounts.addAccount("unverified", "pw", "13800000002");
        accounts.addAccount("nophone", "pw", null).authName = "No Phone";
        String child = accounts.addAccount("child", "pw", "13800000003").uid;
        server.area(PagesApi.class).verify(child, "Child", idOfAge(6));
        AgainLoginActivity page = openPage(null);

        // Each pair is an account set up above and the code the flow is expected to end with for
        // it; the child account was verified with the ID of a six-year-old.
        String[][] cases = {{"unverified", "500001"}, {"nophone", "500031"}, {"child", "500051"}};
        for (String[] c : cases) {
            // Each login ends the flow, so a fresh login flow is started for every case before
            // logging in.
            startLoginFlow();
            login(page, c[0], "pw");
            await(() -> flowEnd != null);
            assertEquals(c[1], ((UserInfoModel) flowEnd).code);
            assertEquals(c[0], new UserInfoServiceImpl().getUserInfo().username);
        }
        // None of these codes closes the page, which is why one page serves all three cases.
        assertFalse(page.isFinishing());
    }

    @Test
    public void deletionWaitRoutesOnAndOtherCodesToast() throws Exception {
        AccountApi.Account account = server.area(AccountApi.class).addAccount("leaving", "pw", "13800000004");
        server.area(PagesApi.class).startDeletion(account.uid);
        AgainLoginActivity page = openPage(null);

        login(page, "leaving", "pw");
        AccountUnregisterWaitingPeriodActivity[] wait = new AccountUnregisterWaitingPeriodActivity[1];
        // A one-element array holds the page because a lambda can only capture effectively final
        // locals; the assignment inside the condition keeps whatever started() returns once it is
        // non-null.
        await(() -> (wait[0] = started()) != null);
        assertEquals("leaving", text(wait[0], "tv_gsc_unregister_name"));
        assertEquals("账号注销等待期中", text(wait[0], "tv_gsc_unregister_msg"));
        click(wait[0], "tv_gsc_unregister_confirm");
        assertTrue(wait[0].isFinishing());
        // Confirming on the waiting page closes only that page; the login page stays open for the
        // next attempt.
        assertFalse(page.isFinishing());
        login(page, "leaving", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login neither ends the flow nor stores a user.
        assertNull(flowEnd);
        assertNull(new UserInfoServiceImpl().getUserInfo());
    }

    @Test
    public void passwordBoxAndClose() {
        AgainLoginActivity page = openPage(null);
        EditText password = view(page, "et_gsc_account_pwd_re");
        // The input type starts at one value, changes when the show-password box is checked, and
        // returns to the first value when it is unchecked.
        assertEquals(129, password.getInputType());
        click(page, "cb_gsc_pwd_re");
        assertTrue(((CheckBox) view(page, "cb_gsc_pwd_re")).isChecked());
        assertEquals(144, password.getInputType());
        click(page, "cb_gsc_pwd_re");
        assertEquals(129, password.getInputType());

        // Closing through the title bar ends the flow with cancel.
        click(page, "iv_gs_title_close");
        assertEquals("cancel", flowEnd);
    }
}
