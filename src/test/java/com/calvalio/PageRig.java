package com.calvalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.router.facade.Postcard;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.SdkPages;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessServiceImpl;
import com.calvalio.base.service.UserInfoServiceImpl;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AccountApi;
import standin.StubServer;

/**
 * What the page tests share: the SDK started against a fresh stand-in, a login flow that
 * records how it ended, and pages opened from their routes.
 */
public abstract class PageRig {

    protected StubServer server;
    protected Application app;
    /** How the login flow ended: the user, "cancel", or null while it runs. */
    protected Object flowEnd;

    @Before
    public void startSdk() {
        server = new StubServer().start();
        app = RuntimeEnvironment.getApplication();
        SdkPages.forgetLeftovers();
        GSCPubCommon.applicationAttach(app);
        List<String> api = GSCBaseConfig.getInstance().getApiUrls();
        GSCBaseConfig.getInstance().switchApiUrls(api, new LinkedList<>(List.of(server.url())));
        startLoginFlow();
    }

    /** Starts a login flow whose end lands in flowEnd. */
    protected void startLoginFlow() {
        flowEnd = null;
        RouteProcessServiceImpl.startLoginFlow(new RouteProcessServiceImpl.FlowCallback() {
            @Override
            public void onFinish(UserInfoModel user) {
                flowEnd = user;
            }

            @Override
            public void onCancel() {
                flowEnd = "cancel";
            }
        });
    }

    /** A new account signed in, stored as the current user. */
    protected UserInfoModel signedIn(String name) {
        AccountApi accounts = server.area(AccountApi.class);
        AccountApi.Session session = accounts.signIn(accounts.addAccount(name, "pw", null));
        UserInfoModel user = new UserInfoModel();
        user.uid = session.account.uid;
        user.username = name;
        user.access_key = session.accessKey;
        new UserInfoServiceImpl().setUserInfo(user);
        return user;
    }

    /** An 18-character ID number of a holder born on 1 January, age years ago. */
    protected static String idOfAge(int age) {
        return "110101" + (LocalDate.now().getYear() - age) + "01010011";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Navigates the postcard from the application and creates the page it started. */
    protected <A extends Activity> A open(Postcard postcard) {
        postcard.navigation(app);
        return started();
    }

    /** Creates the page the last navigation started; null if none. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <V extends View> V view(Activity page, String id) {
        return page.findViewById(ResourceUtil.getId(page, id));
    }

    protected void type(Activity page, String id, String text) {
        this.<EditText>view(page, id).setText(text);
    }

    protected void click(Activity page, String id) {
        view(page, id).performClick();
    }

    protected String text(Activity page, String id) {
        return this.<TextView>view(page, id).getText().toString();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own thread). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        Loopers.idleUntil(condition);
    }
}
