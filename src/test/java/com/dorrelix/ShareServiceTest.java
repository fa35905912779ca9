package com.dorrelix;

import static com.dorrelix.ShareConfigTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.pub.GSCPubCommon;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.SharePresenter;
import com.dorrelix.service.IShareService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ShareApi;
import standin.SharePlatforms;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    private StubServer server;
    private Activity activity;
    private IShareService service;
    private final List<String> heard = new ArrayList<>();
    private final List<String> tracked = new ArrayList<>();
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
        server.area(ShareApi.class).addGame("2001", "wechat,qq,weibo");
        SharePlatforms.received.clear();
        SocializeData.setISocialize((type, action, module, params) -> tracked.add(type + " " + action + " " + module + " " + params));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = (IShareService) Router.getInstance().build("/gsc_share_library/ShareService").navigation();
        service.init(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loadShareConfig() throws InterruptedException {
        SharePresenter.getShareConfig();
        waitUntil(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
    }

    @Test
    public void panelListsPlatformsInOrderAndTapSharesToOne() throws Exception {
        loadShareConfig();
        service.share(activity, param, listener);

        Dialog panel = ShadowDialog.getLatestDialog();
        ViewGroup platforms = panel.findViewById(activity.getResources().getIdentifier("socialize_panel_platforms", "id", activity.getPackageName()));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < platforms.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) platforms.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("微信好友", "QQ好友", "新浪微博"), titles);

        platforms.getChildAt(1).performClick();
        waitUntil(() -> !heard.isEmpty());
        assertFalse(panel.isShowing());
        assertEquals(List.of("success QQ"), heard);
        assertEquals("qq-2001", SharePlatforms.received.get(0).appId);
        assertEquals("第7关通关", SharePlatforms.received.get(0).title);
        assertEquals(List.of("pageView share_result share {result=success, type=3}"), tracked);

        service.share(activity, param, listener);
        ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier("socialize_panel_cancel", "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success QQ", "cancel"), heard);
    }

    @Test
    public void shareToOnePlatformSkipsThePanel() throws Exception {
        loadShareConfig();
        service.share(activity, SharePlatform.WEIXIN_CIRCL, param, listener);
        waitUntil(() -> !heard.isEmpty());

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("success WEIXIN_CIRCL"), heard);
        assertEquals("wechat-2001", SharePlatforms.received.get(0).appId);
    }

    @Test
    public void closedSharingAndMissingConfigFailWith202() throws Exception {
        service.share(activity, param, listener);
        server.area(ShareApi.class).closeSharing("2001", 500069);
        loadShareConfig();
        service.share(activity, param, listener);

        assertEquals(List.of("failure 202 分享配置缺失，请稍后再试", "failure 202 分享功能已关闭"), heard);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
