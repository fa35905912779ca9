/*
 * Exercises the share service end to end under Robolectric. The Router builds the service, its
 * init fetches share config for game 2001 from a local StubServer, and shares go either through a
 * panel dialog or straight to one platform. SharePlatforms records what each platform received,
 * and the listener turns every result into a short string in heard. Tracking is switched on in
 * setUp, with the StubServer as its collector, and off again in tearDown, so share results can be
 * read back as pageView events from LibsApi.
 */
package com.dorrelix;

import static com.dorrelix.ShareConfigTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.baseconnect.TrackingTest;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.pub.GSCPubCommon;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.service.IShareService;
import com.dorrelix.service.ShareService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import standin.LibsApi;
import standin.ShareApi;
import standin.SharePlatforms;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    private StubServer server;
    private Activity activity;
    private IShareService service;
    /**
     * Filled by listener: "success" plus the platform name, "failure" with code and message, or
     * "cancel".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Title, text and link shared in every test; the title is checked against what the platform
     * received.
     */
    private final BaseShareParam param = new BaseShareParam("第7关通关", "来挑战我", "https://game.example/7");
    private final ShareLisener listener = new ShareLisener() {
        @Override
        public void onSuccess(String platform) {
            heard.add("success " + platform);
        }

        @Override
        public void onFailure(String platform, int code, String message) {
            heard.add("failure " + code + " " + message);
        }

        @Override
        public void onCancel(String platform) {
            heard.add("cancel");
        }
    };

    @Before
    public void setUp() {
        server = new StubServer().start();
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
        ShareCDNConfig.INSTANCE = null;
        ShareCDNConfig.shareConfig().applyConfigStrings(server.url(), server.url());
        UpDataModel.app_id = "2001";
        // The channel order wechat,qq,weibo decides the order of the panel's cells.
        server.area(ShareApi.class).addGame("2001", "wechat,qq,weibo");
        SharePlatforms.received.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tracking open, as the SDK's init opens it, to the stand-in's collector.
        GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList<>(List.of(server.url())));
        // Tracking is initialised for game 2001; track("1") then turns logging on.
        BaseSDKConnectManager.getInstance().initTrack(false, activity.getApplication(), null, null, "2001", null, null, null, null, null, "3.0.0", false);
        track("1");
        // Built through the Router by path, as a game would get it.
        service = (IShareService) Router.getInstance().build("/gsc_share_library/ShareService").navigation();
    }

    @After
    public void tearDown() {
        track("0");
        server.stop();
    }

    /**
     * Applies a tracking config whose first value is the log state: "1" turns it on and "0" turns
     * it off.
     */
    private void track(String logState) {
        BaseSDKConnectManager.getInstance().setTrackConfig(activity, TrackingTest.config(logState, 101, "[]"));
    }

    /** The share service set going as a game does; its config comes from the share servers. */
    private void initAndWait() throws InterruptedException {
        service.init(activity);
        // init returns before the config arrives; shares are meant to run only once mShareResModel
        // is set.
        waitUntil(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
    }

    /** The share results that reached the tracking collector, as page views. */
    private List<Object> trackedShares() {
        List<Object> shares = new ArrayList<>();
        // Iterates over a copy of the collector's list, so events added meanwhile do not disturb
        // the loop.
        for (Map<String, Object> event : new ArrayList<>(server.area(LibsApi.class).events)) {
            // A share result is a pageView whose args are exactly share_result, share and two
            // empty strings; its params map is kept.
            if ("pageView".equals(event.get("event_type")) && List.of("share_result", "share", "", "").equals(event.get("args"))) {
                shares.add(event.get("params"));
            }
        }
        return shares;
    }

    private View panel(String id) {
        // Looks up a view by resource name inside the newest dialog, which is the share panel.
        return ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void panelSharesToTwoPlatformsThenCancelsAndResultsAreTracked() throws Exception {
        initAndWait();
        service.share(activity, param, listener);

        Dialog panel = ShadowDialog.getLatestDialog();
        ViewGroup platforms = (ViewGroup) panel("socialize_panel_platforms");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < platforms.getChildCount(); i++) {
            // Each platform cell is a group whose second child is its title.
            titles.add(((TextView) ((ViewGroup) platforms.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("微信好友", "QQ好友", "新浪微博"), titles);

        // Clicking the second cell shares to QQ. The panel closes and the platform receives the QQ
        // app id for game 2001 along with the title.
        platforms.getChildAt(1).performClick();
        waitUntil(() -> !heard.isEmpty());
        assertFalse(panel.isShowing());
        assertEquals(List.of("success QQ"), heard);
        assertEquals("qq-2001", SharePlatforms.received.get(0).appId);
        assertEquals("第7关通关", SharePlatforms.received.get(0).title);

        service.share(activity, param, listener);
        ((ViewGroup) panel("socialize_panel_platforms")).getChildAt(0).performClick();
        // The first cell shares to WeChat; the wait ensures its result arrives before the next
        // panel opens.
        waitUntil(() -> heard.size() == 2);
        service.share(activity, param, listener);
        // Cancel on the panel reports cancel to the listener.
        panel("socialize_panel_cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success QQ", "success WEIXIN", "cancel"), heard);
        assertEquals("wechat-2001", SharePlatforms.received.get(1).appId);
        waitUntil(() -> trackedShares().size() == 2);
        // Only the two successes are tracked, QQ with type 3 and WeChat with type 1; the cancel
        // adds no share event.
        assertEquals(List.of(Map.of("result", "success", "type", "3"), Map.of("result", "success", "type", "1")), trackedShares());
    }

    @Test
    public void shareToOnePlatformSkipsThePanel() throws Exception {
        initAndWait();
        // A share that names a platform goes straight to it, using the WeChat app id even for the
        // moments channel.
        service.share(activity, SharePlatform.WEIXIN_CIRCL, param, listener);
        waitUntil(() -> !heard.isEmpty());

        // No dialog is shown when a platform is given.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("success WEIXIN_CIRCL"), heard);
        assertEquals("wechat-2001", SharePlatforms.received.get(0).appId);
        // a service whose own init never ran shares as well
        new ShareService().share(activity, SharePlatform.QQ, param, listener);
        waitUntil(() -> heard.size() == 2);
        assertEquals("success QQ", heard.get(1));
    }

    @Test
    public void closedSharingAndMissingConfigFailWith202() throws Exception {
        // The server reports sharing as closed for game 2001.
        server.area(ShareApi.class).closeSharing("2001", 500069);
        service.init(activity);
        // a fresh install has no saved copy, so a share before the answer has no config
        service.share(activity, param, listener);
        waitUntil(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
        // Once the config has arrived, the share fails because sharing is closed.
        service.share(activity, param, listener);

        // Both failures use code 202 and differ only in their message; neither shows a panel.
        assertEquals(List.of("failure 202 分享配置缺失，请稍后再试", "failure 202 分享功能已关闭"), heard);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
