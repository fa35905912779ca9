/*
 * Opens JigsawContainerActivity through the Router for pages kept in StubServer's jigsaw area. It
 * checks that the page's views are built in order, that a jump opens the named page, and that
 * close or close-all finish pages and end the login flow exactly once. It also checks that the
 * jigsaw singletons keep working after a destroy, and that a page the server lacks opens the
 * failure route. Each test starts a login flow whose finish count is read through flowEnds. Each
 * open waits until the container has children or the error text shows.
 */
package com.calvalio.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.event.EventManager;
import com.base.jigsaw.parser.PageBean;
import com.base.router.launcher.Router;
import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessServiceImpl;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.limit_pay.LimitPayActivity;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.JigsawApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JigsawContainerTest {
    private static final String ROUTE = "/gsc_jigsaw_library/JigsawContainerActivity";
    private StubServer server;
    private Application app;
    /**
     * Counts onFinish calls of the login flow, so that tests can check the flow ends only once.
     */
    private final AtomicInteger flowEnds = new AtomicInteger();

    @Before
    public void setUp() {
        server = new StubServer().start();
        app = RuntimeEnvironment.getApplication();
        GSCPubCommon.applicationAttach(app);
        GSCBaseConfig config = GSCBaseConfig.getInstance();
        // Keeps the API URLs and points the second list at the local server, so that page requests
        // reach JigsawApi.
        config.switchApiUrls(config.getApiUrls(), new LinkedList<>(List.of(server.url())));
        UpDataModel.uid = "501";
        JigsawApi pages = server.area(JigsawApi.class);
        // Four views in order: a text, an image, a button that jumps to the "second" page through
        // the same route, and a button that closes the page.
        pages.putPage("home", "[{'id':'title','type':'text','text':'Welcome'},{'id':'banner','type':'image'},"
                + "{'id':'next','type':'button','text':'Next','method':{'name':'jumpEvent','parameters':"
                + "{'path':'" + ROUTE + "','jigsawName':'second'}},'trackData':{'type':'jigsaw','eventName':'next'}},"
                + "{'id':'close','type':'button','text':'Close','method':{'name':'closeEvent'}}]");
        // A login flow started in setUp gives close and close-all a flow to end.
        RouteProcessServiceImpl.startLoginFlow(new RouteProcessServiceImpl.FlowCallback() {
            @Override
            public void onFinish(UserInfoModel user) {
                flowEnds.incrementAndGet();
            }

            @Override
            public void onCancel() {
            }
        });
        pages.putPage("second", "[{'id':'all','type':'button','text':'Close all','method':{'name':'closeAllEvent'}}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Fails the test when idleUntil gives up, instead of letting the test go on with a page
        // that never loaded.
        assertTrue(Loopers.idleUntil(done));
    }

    private JigsawContainerActivity open(Intent intent) throws InterruptedException {
        JigsawContainerActivity page = Robolectric.buildActivity(JigsawContainerActivity.class, intent).setup().get();
        // A page is settled once it either shows views or shows its error text; that covers both
        // the found and the missing case.
        waitUntil(() -> container(page).getChildCount() > 0 || error(page).getVisibility() == View.VISIBLE);
        return page;
    }

    private JigsawContainerActivity open(String name, String failureRoute) throws InterruptedException {
        Router.getInstance().build(ROUTE).withString("jigsawName", name).withString("failureRoute", failureRoute).navigation(app);
        // Navigation from the application only records the intent, so the activity is built here
        // from the next started intent.
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static LinearLayout container(JigsawContainerActivity page) {
        return page.findViewById(ResourceUtil.getId(page, "ll_gsc_jigsaw_container"));
    }

    private static TextView error(JigsawContainerActivity page) {
        return page.findViewById(ResourceUtil.getId(page, "tv_gsc_jigsaw_error"));
    }

    private static void click(JigsawContainerActivity page, String id) {
        // Views are looked up by tag, which matches the id in the page JSON.
        container(page).findViewWithTag(id).performClick();
        // Runs the click's work posted to the main looper before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeShowsServerPageAndJumpOpensItsRoute() throws Exception {
        JigsawContainerActivity page = open("home", null);
        LinearLayout views = container(page);
        // One child per JSON entry, in the same order as the JSON.
        assertEquals(4, views.getChildCount());
        assertEquals("Welcome", ((TextView) views.getChildAt(0)).getText().toString());
        assertTrue(views.getChildAt(1) instanceof ImageView);
        assertEquals("Next", ((Button) views.getChildAt(2)).getText().toString());

        click(page, "next");
        // The jump starts another container with jigsawName "second", taken from the button's
        // parameters.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JigsawContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("second", next.getStringExtra("jigsawName"));
    }

    @Test
    public void closeEventFinishesThePageAndEndsTheFlow() throws Exception {
        JigsawContainerActivity page = open("home", null);
        click(page, "close");
        assertTrue(page.isFinishing());
        assertEquals(1, flowEnds.get());
    }

    @Test
    public void closeAllEventClosesEveryPageAndEndsTheFlow() throws Exception {
        JigsawContainerActivity home = open("home", null);
        click(home, "next");
        // Opens the second page from the intent the "next" click started, so that two containers
        // are live.
        JigsawContainerActivity second = open(shadowOf(app).getNextStartedActivity());
        assertEquals("Close all", ((TextView) container(second).getChildAt(0)).getText().toString());

        click(second, "all");
        assertTrue(home.isFinishing());
        assertTrue(second.isFinishing());
        // Closing every page still ends the flow only once.
        assertEquals(1, flowEnds.get());
    }

    @Test
    public void jigsawSingletonsServeOnAfterADestroyAndTheLatestActivity() throws Exception {
        JigsawContainerActivity page = open("home", null);
        // After the cache is destroyed, getInstance still stores and returns pages.
        ViewCache.getInstance().destroy();
        PageBean bean = new PageBean();
        ViewCache.getInstance().addParserView("home", bean);
        assertSame(bean, ViewCache.getInstance().getViews("home"));
        click(page, "close");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // EventManager is asked for the newest activity and takes it as its context.
        assertSame(game, EventManager.getInstance(game).context);
    }

    @Test
    public void pageTheServerLacksOpensFailureRoute() throws Exception {
        // "missing" is never put on the server, so the error text shows and the failure route is
        // started instead.
        JigsawContainerActivity page = open("missing", "/gsc_limit_pay_library/LimitPayActivity");
        assertEquals(View.VISIBLE, error(page).getVisibility());
        assertEquals(0, container(page).getChildCount());
        assertEquals(LimitPayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
