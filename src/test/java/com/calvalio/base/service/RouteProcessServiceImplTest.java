/*
 * Checks the route-process service that the Router builds for "/gsc_rn/GscRnRouteService". With a
 * user signed in, notifyFinish hands that user to the flow end, and a later notifyInterrupt
 * reports nothing. Once a new login flow starts, notifyInterrupt ends it with "cancel".
 */
package com.calvalio.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.base.router.launcher.Router;
import com.calvalio.PageRig;
import com.calvalio.base.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteProcessServiceImplTest extends PageRig {

    @Test
    public void aWebPageEndsTheFlowOnceWithTheStoredUserOrCancelsIt() {
        UserInfoModel user = signedIn("jo");
        BaseRouteProcessService service = (BaseRouteProcessService) Router.getInstance().build("/gsc_rn/GscRnRouteService").navigation();
        service.notifyFinish(null);
        assertSame(user, flowEnd);
        // Cleared so that the next assertion shows whether the interrupt reported anything at all.
        flowEnd = null;
        service.notifyInterrupt();
        assertNull(flowEnd);

        startLoginFlow();
        service.notifyInterrupt();
        assertEquals("cancel", flowEnd);
    }
}
