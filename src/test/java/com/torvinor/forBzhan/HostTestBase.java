/*
 * Plays the host program around PluginImpl for Robolectric tests: each test gets a fresh stub
 * server with account, facade and obratix areas, an app registered as APP_ID, a player account,
 * and static channel values matching that app. startHost points the SDK's API, config and
 * heartbeat hosts at the stub server before onAppCreate, then registers the auto-logout callback.
 * Host callbacks append strings to heard, and await polls that list while the main looper runs,
 * while screen() turns each activity the SDK asked for into a created, resumed one. init and login
 * chain these to walk the notice and account pages, so tests call init before login.
 */
package com.torvinor.forBzhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.SdkPages;
import com.calvalio.base.heartBeat.HeartBeatRunner;
import com.calvalio.base.heartBeat.model.SchemaHostList;
import com.calvalio.base.utils.ResourceUtil;
import com.mihoyo.combo.account.LoginFlowTracker;
import com.mihoyo.combo.channel.plugin.AppConfig;
import com.mihoyo.combo.channel.plugin.CNChannelPlatform;
import com.mihoyo.combo.channel.plugin.ChannelNetRequest;
import com.mihoyo.combo.channel.plugin.ComboConfig;
import com.torvinor.module.platform.utils.PlatformTools;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.AccountApi;
import standin.FacadeApi;
import standin.ObratixApi;
import standin.StubServer;

/** Plays the host program: the stand-ins, the host's values, and the system that opens screens. */
public abstract class HostTestBase {
    /**
     * Must equal cp_app_id in channelValues and the id given to facade.addApp; PluginInitLoginTest
     * changes cp_app_id to make init fail.
     */
    protected static final String APP_ID = "1001";
    protected final PluginImpl plugin = PluginImpl.getInstance();
    /** What the host's callbacks heard, in order. */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected StubServer server;
    protected AccountApi accounts;
    protected FacadeApi facade;
    protected ObratixApi obratix;
    protected Application app;
    /**
     * authName is set on the server's account object, so the server side sees it for this player.
     */
    protected AccountApi.Account player;

    @Before
    public void startHost() {
        server = new StubServer().start();
        accounts = server.area(AccountApi.class);
        facade = server.area(FacadeApi.class);
        obratix = server.area(ObratixApi.class);
        facade.addApp(APP_ID, "key1001", "2001", "Example Game", "Example CP");
        player = accounts.addAccount("player", "secret", "13800000001");
        player.authName = "张三";
        // ChannelNetRequest.server and the ComboConfig maps are static and outlive a test in the
        // same JVM, which is why each of them is reset or overwritten here.
        ChannelNetRequest.server = server;
        ComboConfig.channelValues.put("cp_id", "2001");
        ComboConfig.channelValues.put("cp_app_id", APP_ID);
        ComboConfig.channelValues.put("server_id", "3001");
        ComboConfig.channelValues.put("cp_app_key", "key1001");
        // Cleared so role, box config and report lists from an earlier test cannot leak into this
        // one.
        ComboConfig.boxConfig.clear();
        ComboConfig.roleData = new ComboConfig.RoleData();
        ComboConfig.roleData.roleId = "77";
        LoginFlowTracker.INSTANCE.reports.clear();
        PlatformTools.reports.clear();
        ChannelNetRequest.INSTANCE.tracks.clear();
        app = RuntimeEnvironment.getApplication();
        SdkPages.forgetLeftovers();
        // A plain resumed Activity serves as the game's activity.
        AppConfig.gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        GSCBaseConfig config = GSCBaseConfig.getInstance();
        // Both the API and the config host lists are switched, so all SDK requests reach this
        // test's server.
        config.switchApiUrls(config.getApiUrls(), new LinkedList<>(Collections.singletonList(server.url())));
        config.switchApiUrls(config.getConfigUrls(), new LinkedList<>(Collections.singletonList(server.url())));
        // Heartbeats are sent to the stub server too, so facade.beats in PluginSessionTest can
        // count them.
        HeartBeatRunner.hosts.setHttpList(server.url(), SchemaHostList.TYPE_HEART_BEAT).setHttpsToggle(0);
        // onAppCreate runs only after every host and value above is set, so the plugin starts
        // against the stub server.
        plugin.onAppCreate(app);
        // Auto logout leaves the entry "autoLogout", which PluginSessionTest awaits.
        plugin.channelNotifyCallback(() -> heard.add("autoLogout"));
    }

    @After
    public void stopHost() {
        // The plugin is torn down before its server goes away.
        plugin.onDestroy();
        server.stop();
    }

    /** channelRealInit through the notice screen (no notice published); the init result. */
    protected String init() {
        // Entries read "init <code>", matched by the "init " prefix in await.
        plugin.channelRealInit((code, msg) -> heard.add("init " + code));
        screen();
        return await("init ");
    }

    /** channelLogin with the player's password on the account page, agreeing to the licence. */
    protected String login() {
        // The password is typed on the first page started, and the second page is the licence
        // page.
        plugin.channelLogin(loginCallBack());
        submit(screen().get(), "secret");
        ActivityController<?> licence = screen();
        click(licence.get(), "btn_agree");
        // After agreeing, the licence activity is taken through pause, stop and destroy as the
        // system would do, before the result is awaited.
        licence.pause().stop().destroy();
        return await("login ");
    }

    protected CNChannelPlatform.ILoginCallBack loginCallBack() {
        return new CNChannelPlatform.ILoginCallBack() {
            @Override
            public void onSuccess(String msg, ChannelNetRequest.ComboLoginVerifyEntity entity) {
                // Format "login 0 <uid> <accessKey>"; callers take the access key after the last
                // space.
                heard.add("login 0 " + entity.uid + " " + entity.accessKey);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures read "login <code> <msg>", as the tests compare in full.
                heard.add("login " + code + " " + msg);
            }
        };
    }

    /** Types the player's account and a password on the account page and taps login. */
    protected static void submit(Activity page, String password) {
        ((EditText) view(page, "et_gsc_account_re")).setText("player");
        ((EditText) view(page, "et_gsc_account_pwd_re")).setText(password);
        // Views are found by resource name, so a renamed id makes view return null and the click
        // throw.
        click(page, "tv_gsc_account_login_re");
    }

    protected static View view(Activity page, String id) {
        // ResourceUtil maps the id name to an int for this page.
        return page.findViewById(ResourceUtil.getId(page, id));
    }

    protected static void click(Activity page, String id) {
        view(page, id).performClick();
    }

    /** The next screen the SDK started, created as the system would. */
    protected ActivityController<?> screen() {
        // Waits until the SDK has asked to start an activity, then takes that intent off the queue
        // so the next call sees the next one.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // The component class named by the intent is loaded and built with that same intent,
            // so the activity reads the extras the SDK put in.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // A component that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** The first thing heard that starts with the prefix, once heard. */
    protected String await(String prefix) {
        // Returns the first match, so an older entry with the same prefix would win; tests clear
        // heard before repeating a call.
        until(() -> heard.stream().anyMatch(h -> h.startsWith(prefix)));
        return heard.stream().filter(h -> h.startsWith(prefix)).findFirst().get();
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    protected static void until(BooleanSupplier condition) {
        // Loopers.idleUntil reports false when the condition never held, and that becomes a test
        // failure.
        if (!Loopers.idleUntil(condition)) {
            throw new AssertionError("timed out");
        }
    }
}
