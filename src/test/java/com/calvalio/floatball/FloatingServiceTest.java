/*
 * Checks the floating ball against StubServer's account area. The ball appears only when the
 * fetched config enables a qualifying module, and it follows the service's visibility switch and
 * activity pause and resume. It stays off WelcomeActivity pages. Destroying the host activity
 * sends one callback event and clears the stored host. Because FloatingManager keeps state between
 * tests, setUp resets its enable flag, window attachment and visibility before each test. Each
 * test then waits for getConfig's answer through LiveUtils.isEnable.
 */
package com.calvalio.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.base.router.launcher.Router;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.api.IFloatingService;
import com.calvalio.floatball.model.FloatingServiceImpl;
import com.calvalio.floatball.openlive.LiveUtils;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import standin.AccountApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    private StubServer server;
    private AccountApi accounts;
    private IFloatingService service;

    /** A splash page: its class name holds WelcomeActivity. */
    public static class WelcomeActivity extends Activity {
    }

    @Before
    public void setUp() {
        server = new StubServer().start();
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
        GSCBaseConfig config = GSCBaseConfig.getInstance();
        // Points the second URL list at the local server and keeps the config URLs as they are, so
        // that config requests reach AccountApi.
        config.switchApiUrls(config.getConfigUrls(), new LinkedList<>(List.of(server.url())));
        accounts = server.area(AccountApi.class);
        // Creates and signs in an account so that the config request carries a valid access key.
        UpDataModel.access_key = accounts.signIn(accounts.addAccount("player", "pw", "13800000000")).accessKey;
        FloatingManager.enableFloating = false;
        FloatingManager.get().detachToWindow();
        FloatingManager.get().setBallVisibility(true, true);
        service = (IFloatingService) Router.getInstance().build("/gsc_floatball_library/FloatingServiceImpl").navigation();
        ((FloatingServiceImpl) service).mActivity = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View ball(Activity activity) {
        // Returns null when the ball is not attached to this activity's window, which the tests
        // use to tell that the ball is absent.
        return activity.getWindow().getDecorView().findViewById(ResourceUtil.getId(activity, "iv_gsc_float_ball"));
    }

    /** Asks for the config and waits until its answer is applied (every answer sets LiveUtils). */
    private void getConfig(Activity activity) throws InterruptedException {
        // -1 marks "no answer yet"; the wait ends once the applied answer writes another value.
        LiveUtils.isEnable = -1;
        service.getConfig(activity);
        Loopers.idleUntil(() -> LiveUtils.isEnable != -1);
        // Every config in these tests answers with live disabled, so a value other than 0 means an
        // unexpected answer was applied.
        assertEquals(0, LiveUtils.isEnable);
    }

    @Test
    public void ballShowsOnlyWithAnEnabledModule() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With every module disabled the config leaves floating off and no ball is added.
        for (Map<String, Object> module : accounts.floatModules) {
            module.put("is_enable", 0);
        }
        getConfig(game);
        assertFalse(FloatingManager.enableFloating);
        assertNull(ball(game));

        // Only OPEN_LIVE is left and enabled, which still does not turn floating on by itself.
        accounts.floatModules.removeIf(module -> !"OPEN_LIVE".equals(module.get("type")));
        accounts.floatModules.get(0).put("is_enable", 1);
        getConfig(game);
        assertFalse(FloatingManager.enableFloating);
        assertNull(ball(game));

        // Adding an enabled USER_CENTER module is what finally turns floating on and shows the
        // ball.
        accounts.floatModules.add(Map.of("type", "USER_CENTER", "is_enable", 1));
        getConfig(game);
        assertTrue(FloatingManager.enableFloating);
        assertEquals(View.VISIBLE, ball(game).getVisibility());
    }

    @Test
    public void ballFollowsVisibilityAndResumedActivitiesButNotWelcome() throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        getConfig(game.get());
        // The service's switch is applied to the ball at once: (true, true) hides it with GONE and
        // (true, false) shows it again.
        service.switchBallVisibility(true, true);
        assertEquals(View.GONE, ball(game.get()).getVisibility());
        service.switchBallVisibility(true, false);
        assertEquals(View.VISIBLE, ball(game.get()).getVisibility());

        // Pausing removes the ball from the activity's window, and resuming adds it back.
        game.pause();
        assertNull(ball(game.get()));
        game.resume();
        assertNotNull(ball(game.get()));

        // The ball skips a page whose class name holds WelcomeActivity, and the game activity
        // keeps its own ball.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(ball(welcome));
        assertNotNull(ball(game.get()));
    }

    @Test
    public void hostActivityDestroyIsSentAndForgotten() throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        CommonUtils.setHostActivity(game.get());
        List<String> events = new ArrayList<>();
        // The callback records only the event names, so the assertion below shows exactly which
        // events were sent.
        CallbackManager.getInstance().setCallback((event, data) -> events.add(event));
        getConfig(game.get());

        // Destroying the host sends one "HostActivityDestroy" and clears the stored host activity.
        game.pause().stop().destroy();
        assertEquals(List.of("HostActivityDestroy"), events);
        assertNull(CommonUtils.getHostActivity());
        // Removes the callback so that later tests do not record into this list.
        CallbackManager.getInstance().setCallback(null);
    }
}
