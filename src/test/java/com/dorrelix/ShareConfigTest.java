/*
 * Checks how the share module fetches and keeps its config from a local StubServer. setUp points
 * both host lists of a fresh ShareCDNConfig at that server and registers game 2001 with channels
 * qq,wechat. SharePresenter calls return before the answer arrives, so each test waits with
 * Loopers.idleUntil for the field it expects to change. When the server's answer fails, the saved
 * copy from an earlier success is applied instead.
 */
package com.dorrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.commonlib.buvid.SPUtils;
import com.calvalio.Loopers;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.pub.GSCPubCommon;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.SharePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.ShareApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareConfigTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = new StubServer().start();
        app = RuntimeEnvironment.getApplication();
        GSCPubCommon.applicationAttach(app);
        // Clearing INSTANCE before calling shareConfig() keeps state from an earlier test from
        // carrying over.
        ShareCDNConfig.INSTANCE = null;
        ShareCDNConfig.shareConfig().applyConfigStrings(server.url(), server.url());
        UpDataModel.app_id = "2001";
        server.area(ShareApi.class).addGame("2001", "qq,wechat");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Fails the test if idleUntil reports that the condition never came true.
        assertTrue(Loopers.idleUntil(done));
    }

    @Test
    public void hostConfigFromServerIsAppliedAndSaved() throws Exception {
        SharePresenter.getCDNConfig(true);
        // configHttps turning to "0" marks that the server's host config was applied.
        waitUntil(() -> "0".equals(ShareCDNConfig.shareConfig().configHttps));

        assertEquals(server.url(), ShareCDNConfig.shareConfig().currentCommonNetList().get(0));
        assertEquals(server.url().replace("127.0.0.1", "localhost"), ShareCDNConfig.shareConfig().currentCommonNetList().get(1));
        // The fetched host config is saved under share_cdn_config_s.
        assertTrue(((String) SPUtils.get(app, "share_cdn_config_s", "")).contains("http_lists"));
    }

    @Test
    public void failedHostConfigAppliesTheSavedCopy() throws Exception {
        // A saved host config listing one host, which should be applied when the fetch fails.
        SPUtils.put(app, "share_cdn_config_s", "{\"code\":\"0\",\"config_https\":\"0\",\"http_list\":\"http://saved.example\"}");
        // The stand-in serves only the new endpoint, so the old one fails (404).
        SharePresenter.getCDNConfig(false);
        waitUntil(() -> "0".equals(ShareCDNConfig.shareConfig().configHttps));

        assertEquals("http://saved.example", ShareCDNConfig.shareConfig().currentCommonNetList().get(0));
    }

    @Test
    public void shareConfigIsSetAndSavedThenServesAsFallback() throws Exception {
        SharePresenter.getShareConfig();
        waitUntil(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
        assertEquals("qq,wechat", ShareCDNConfig.shareConfig().getShareConfig().getChannel_seq());
        assertEquals("wechat-2001", ShareCDNConfig.shareConfig().getShareConfig().getWechat_content().getChannel_app_id());

        // A game the server does not know fails (404); the copy saved above is used.
        ShareCDNConfig.INSTANCE = null;
        // With INSTANCE cleared and an app id the server rejects, only the copy saved by the first
        // fetch can fill mShareResModel.
        UpDataModel.app_id = "9999";
        SharePresenter.getShareConfig();
        waitUntil(() -> ShareCDNConfig.shareConfig().mShareResModel != null);
        assertEquals("qq,wechat", ShareCDNConfig.shareConfig().mShareResModel.getChannel_seq());
    }
}
