/*
 * Robolectric tests of the real-name modify pages. verified() signs a user in, registers them on
 * the server with a name and an ID of the given age, and sets the name on the returned model.
 * Tests follow the invalid notice through the update form to the success page and the anti page,
 * the minor notice's limit query and update link, an expired sign-in sending the minor to
 * re-login, and an adult's success page.
 */
package com.calvalio.real_modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoServiceImpl;
import com.calvalio.login_failure.AgainLoginActivity;
import com.calvalio.minor_anti.MinorAntiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PagesApi;

@RunWith(RobolectricTestRunner.class)
public class RealNameModifyPagesTest extends PageRig {

    /**
     * The name is set on the returned model as well as on the server.
     */
    private UserInfoModel verified(String name, int age) {
        UserInfoModel user = signedIn(name);
        server.area(PagesApi.class).verify(user.uid, name, idOfAge(age));
        user.auth_name = name;
        return user;
    }

    @Test
    public void invalidNoticeUpdatesTheStoredUsersRealName() throws Exception {
        verified("fay", 12);
        RealNameAuthInvalidActivity notice = open(Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity"));
        // The invalid notice shows the stored user's name, though no model extra is passed.
        assertEquals("fay", text(notice, "tv_gsc_invalid_auth_name"));

        click(notice, "tv_gsc_invalid_update");
        RealNameAuthActivity form = started();
        type(form, "et_gsc_real_name_i_name", "Fay");
        type(form, "et_gsc_real_name_i_card", idOfAge(13));
        // A 13-year-old's ID makes the result a minor's, carrying the server's minor reminder.
        click(form, "tv_gsc_submit_cer");
        RealNameSuccessActivity[] done = new RealNameSuccessActivity[1];
        await(() -> (done[0] = started()) != null);
        // The form stays open behind the success page.
        assertFalse(form.isFinishing());
        assertEquals(PagesApi.MINOR_REMINDER, done[0].resModel.friendly_reminder);

        // Acknowledging a minor's success closes it and opens the anti page with the same
        // reminder; confirming there closes only that page, leaving the form and the flow
        // untouched.
        click(done[0], "tv_gsc_auth_know");
        assertTrue(done[0].isFinishing());
        MinorAntiActivity anti = started();
        assertEquals(PagesApi.MINOR_REMINDER, text(anti, "tv_gsc_anti_msg"));
        click(anti, "tv_gsc_anti_confirm");
        assertTrue(anti.isFinishing());
        assertFalse(form.isFinishing());
        assertNull(flowEnd);
    }

    @Test
    public void minorNoticeQueriesTheLimits() throws Exception {
        UserInfoModel user = verified("gus", 12);
        RealNameAuthMinorActivity notice = open(Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity").withParcelable("model", user));
        assertEquals("gus", text(notice, "tv_gsc_minor_auth_name"));

        click(notice, "tv_gsc_minor_goto");
        UserInfoModel stored = new UserInfoServiceImpl().getUserInfo();
        // stored is the user service's model; the limits query fills its friendly_reminder
        // asynchronously, so the test waits for it.
        await(() -> stored.friendly_reminder != null);
        assertEquals(PagesApi.MINOR_REMINDER, stored.friendly_reminder);

        // The update link opens the form with the same user.
        click(notice, "tv_gsc_minor_update");
        RealNameAuthActivity form = started();
        assertEquals(user.uid, form.userInfo.uid);
    }

    @Test
    public void anExpiredSignInSendsTheMinorToTheLogin() throws Exception {
        UserInfoModel user = verified("hal", 12);
        // An access key the server does not accept makes the limits query fail as an expired
        // sign-in.
        user.access_key = "expired";
        RealNameAuthMinorActivity notice = open(Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity").withParcelable("model", user));
        click(notice, "tv_gsc_minor_goto");
        AgainLoginActivity[] login = new AgainLoginActivity[1];
        await(() -> (login[0] = started()) != null);
        // The notice closes and the re-login page opens prefilled with the minor's name.
        assertTrue(notice.isFinishing());
        assertEquals("hal", text(login[0], "et_gsc_account_re"));
    }

    @Test
    public void successOfAnAdultHasNothingToRemind() throws Exception {
        UserInfoModel user = verified("ida", 30);
        RealNameAuthActivity form = open(Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity").withParcelable("model", user));
        type(form, "et_gsc_real_name_i_name", "Ida");
        type(form, "et_gsc_real_name_i_card", idOfAge(31));
        click(form, "tv_gsc_submit_cer");
        RealNameSuccessActivity[] done = new RealNameSuccessActivity[1];
        await(() -> (done[0] = started()) != null);
        click(done[0], "tv_gsc_auth_know");
        // For an adult the success page stays open on acknowledge, since there is no reminder to
        // go on to.
        assertFalse(done[0].isFinishing());
    }
}
