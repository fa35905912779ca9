/*
 * Robolectric tests of the limit-pay page opened through the router. One test checks that HTML
 * passed in the limitPayHtml extra is shown as plain text, that back is ignored, and that submit
 * ends a running pay flow through its cancel callback. The other checks that the default string
 * shows when no HTML is given.
 */
package com.calvalio.limit_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LimitPayActivityTest extends PageRig {

    /**
     * Set by the pay-flow callback so the test can see which end the flow reached; it stays null
     * until then.
     */
    private String payEnd;

    @Test
    public void submitEndsThePayFlowAsCancelledBackDoesNothing() {
        RouteProcessServiceImpl.startPayFlow(new RouteProcessServiceImpl.FlowCallback() {
            @Override
            public void onFinish(UserInfoModel user) {
                payEnd = "finish";
            }

            @Override
            public void onCancel() {
                payEnd = "cancel";
            }
        });
        LimitPayActivity page = open(Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity").withString("limitPayHtml", "Over <b>100</b> this month"));
        assertEquals("Over 100 this month", text(page, "tv_gsc_limit_pay"));
        // Back is expected to leave the page open, so only the submit button can close it.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // Submit ends the pay flow through onCancel rather than onFinish, and closes the page.
        click(page, "tv_gsc_limit_pay_submit");
        assertEquals("cancel", payEnd);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutHtmlTheDefaultTextShows() {
        LimitPayActivity page = open(Router.getInstance().build("/gsc_limit_pay_library/LimitPayActivity"));
        assertEquals(page.getString(com.calvalio.sdk.R.string.gsc_string_limit_pay), text(page, "tv_gsc_limit_pay"));
    }
}
