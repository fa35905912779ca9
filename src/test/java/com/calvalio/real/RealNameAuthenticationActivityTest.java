/*
 * Robolectric tests of the real-name verification page and its success page. openPage passes the
 * user, the key_from source and, only for key_from_pay, an empty order; submit fills in name and
 * ID number and confirms. Tests cover verifying in the pay flow and moving on to the minor pay
 * route, which success page closes on acknowledge, a bad ID toasting while a minor's ID routes to
 * the anti page, and switching account.
 */
package com.calvalio.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.login_failure.AgainLoginActivity;
import com.calvalio.minor_anti.MinorAntiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PagesApi;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthenticationActivityTest extends PageRig {

    private RealNameAuthenticationActivity openPage(UserInfoModel user, String from) {
        Postcard postcard = Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthenticationActivity")
                .withParcelable("model", user).withString("key_from", from);
        // The order is added only when from is key_from_pay; otherwise a null parcelable is put.
        return open(postcard.withParcelable("order", "key_from_pay".equals(from) ? new OrderReqModel() : null));
    }

    private void submit(RealNameAuthenticationActivity page, String name, String idNumber) {
        type(page, "et_gsc_real_name", name);
        type(page, "et_gsc_real_name_card", idNumber);
        click(page, "tv_gsc_auth_confirm");
    }

    /**
     * Waits until the Router tag logs that no route exists for the path, which shows the page
     * tried to open it.
     */
    private void awaitLog(String path) throws InterruptedException {
        await(() -> ShadowLog.getLogsForTag("Router").stream().anyMatch(l -> l.msg.equals("no route for " + path)));
    }

    @Test
    public void verifyInThePayFlowThenGoOnToPay() throws Exception {
        UserInfoModel user = signedIn("carol");
        RealNameAuthenticationActivity page = openPage(user, "key_from_pay");
        assertEquals(GSCBaseConfig.getInstance().getRealNameTip(), text(page, "tv_gsc_real_name_top"));
        // The switch-account link is invisible in the pay flow.
        assertEquals(View.INVISIBLE, view(page, "tv_gsc_real_name_change").getVisibility());

        // idOfAge(30) gives an adult's ID number, so verification passes and the success page
        // opens.
        submit(page, "Carol", idOfAge(30));
        RealNameAuthSuccessActivity[] next = new RealNameAuthSuccessActivity[1];
        await(() -> (next[0] = started()) != null);
        assertTrue(page.isFinishing());
        // The success page receives the result code, the user, the order and the source.
        assertEquals("0", next[0].realNameResult.code);
        assertEquals(user.uid, next[0].userInfo.uid);
        assertNotNull(next[0].orderReq);
        assertEquals("key_from_pay", next[0].fromSource);

        click(next[0], "tv_gsc_auth_success_know");
        assertTrue(next[0].isFinishing());
        // Acknowledging in the pay flow goes on to the minor pay page's route.
        awaitLog("/gsc_minor_anti_pay_library/MinorAntiPayActivity");
    }

    @Test
    public void successPageOfTheAntiFlowClosesAndOfOtherFlowsStays() throws Exception {
        RealNameAuthSuccessActivity anti = open(Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity").withString("key_from", "key_from_anti"));
        RealNameAuthSuccessActivity login = open(Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity"));
        // A success page opened without a source stays open on acknowledge, while acknowledging
        // the anti-flow page closes both pages.
        click(login, "tv_gsc_auth_success_know");
        assertFalse(login.isFinishing());
        click(anti, "tv_gsc_auth_success_know");
        assertTrue(anti.isFinishing() && login.isFinishing());
    }

    @Test
    public void aBannedHolderRoutesToTheAntiPageOtherFailuresToast() throws Exception {
        RealNameAuthenticationActivity page = openPage(signedIn("dan"), "key_from_anti");
        // A five-digit ID number is rejected with the toast and the page stays open.
        submit(page, "Dan", "12345");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // A six-year-old's ID is banned, so instead of a toast the anti page opens with the
        // server's ban message.
        submit(page, "Dan", idOfAge(6));
        MinorAntiActivity[] anti = new MinorAntiActivity[1];
        await(() -> (anti[0] = started()) != null);
        assertEquals(PagesApi.BAN_MESSAGE, text(anti[0], "tv_gsc_anti_msg"));
        // Back on the anti page cancels the flow and closes both pages.
        anti[0].onBackPressed();
        assertEquals("cancel", flowEnd);
        assertTrue(page.isFinishing() && anti[0].isFinishing());
    }

    @Test
    public void switchAccountClosesThePagesAndOpensTheLogin() {
        UserInfoModel user = signedIn("erin");
        RealNameAuthenticationActivity page = openPage(user, null);
        // Switching account closes this page and opens the re-login page prefilled with the user's
        // name, without ending the flow.
        click(page, "tv_gsc_real_name_change");
        assertTrue(page.isFinishing());
        AgainLoginActivity login = started();
        assertEquals("erin", text(login, "et_gsc_account_re"));
        assertNull(flowEnd);
    }
}
