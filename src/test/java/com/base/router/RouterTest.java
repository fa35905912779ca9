/*
 * Robolectric tests of Router. setUp registers a test activity and a test service under route
 * paths; the tests then navigate by path and check the started intent, the returned service
 * object, and what inject puts into annotated fields. Router is a singleton, so registrations
 * repeat before each test and carry over between tests. GSCPubCommon.applicationAttach receives
 * the test Application before anything is registered.
 */
package com.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.pub.GSCPubCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class TargetActivity extends Activity {
    }

    /**
     * An empty BaseRouteProcessService used only as a routable service type.
     */
    public static class FlowService implements BaseRouteProcessService {
        @Override
        public void notifyFinish(Bundle bundle) {
        }

        @Override
        public void notifyInterrupt() {
        }
    }

    /**
     * inject runs in onCreate, so the fields are already filled when setup() hands back the
     * activity.
     */
    public static class InjectedActivity extends Activity {
        /**
         * name = "model" binds the field to the "model" extra; without a name the field name is
         * the key, as title shows.
         */
        @Autowired(name = "model")
        public Point user;
        @Autowired
        public String title;
        /**
         * A service-typed field is filled from the router's service, not from an extra.
         */
        @Autowired
        public FlowService service;
        /**
         * Not annotated, so inject leaves it null even though the intent carries a "plain" extra.
         */
        public String plain;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Router.getInstance().inject(this);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GSCPubCommon.applicationAttach(app);
        Router.getInstance().register("/test/TargetActivity", TargetActivity.class);
        Router.getInstance().register("/test/FlowService", FlowService.class);
        // The same class under two paths; the service test expects both paths to return one
        // object.
        Router.getInstance().register("/test_rn/FlowService", FlowService.class);
    }

    @Test
    public void opensAPageWithItsExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // For an activity path, navigation(from) starts the activity from the given activity and
        // returns null, and the builder's extras land on the started intent.
        Object result = Router.getInstance().build("/test/TargetActivity")
                .withString("anti_type", "anti_ban").withParcelable("model", new Point(3, 4))
                .navigation(from);

        assertNull(result);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("anti_ban", started.getStringExtra("anti_type"));
        assertEquals(new Point(3, 4), started.getParcelableExtra("model"));
        // Starting from an Activity needs no FLAG_ACTIVITY_NEW_TASK, so none is set.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void withoutContextStartsFromTheCurrentActivityElseTheApplication() {
        ActivityController<Activity> current = Robolectric.buildActivity(Activity.class).setup();

        // Without a context, navigation starts from the current activity while one is alive. The
        // app shadow sees the intent either way, so the NEW_TASK flag is what tells the two routes
        // apart.
        Router.getInstance().build("/test/TargetActivity").navigation();
        Intent fromActivity = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), fromActivity.getComponent().getClassName());
        assertEquals(0, fromActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Destroying the activity leaves no current one, so the router falls back to the
        // Application, and a start from a non-Activity context carries FLAG_ACTIVITY_NEW_TASK.
        current.pause().stop().destroy();
        Router.getInstance().build("/test/TargetActivity").navigation();
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), fromApp.getComponent().getClassName());
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aServicePathGivesOneSharedInstanceAndAnUnknownPathNull() {
        // A service path returns an instance instead of starting anything.
        Object service = Router.getInstance().build("/test/FlowService").navigation();

        assertTrue(service instanceof FlowService);
        assertSame(service, Router.getInstance().build("/test_rn/FlowService").navigation());
        // An unregistered path returns null with or without a context and starts no activity.
        assertNull(Router.getInstance().build("/test/Nowhere").navigation());
        assertNull(Router.getInstance().build("/test/Nowhere").navigation(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void injectFillsAnnotatedFieldsFromExtrasAndServices() {
        // "plain" is sent as an extra too, to show that extras alone do not fill fields without
        // @Autowired.
        Intent intent = new Intent(app, InjectedActivity.class)
                .putExtra("model", new Point(1, 2)).putExtra("title", "t").putExtra("plain", "p");

        InjectedActivity page = Robolectric.buildActivity(InjectedActivity.class, intent).setup().get();

        assertEquals(new Point(1, 2), page.user);
        assertEquals("t", page.title);
        assertSame(Router.getInstance().build("/test/FlowService").navigation(), page.service);
        assertNull(page.plain);
    }
}
