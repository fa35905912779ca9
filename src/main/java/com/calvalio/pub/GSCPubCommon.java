package com.calvalio.pub;

import android.app.Application;

import com.base.router.launcher.Router;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.base.utils.CommonUtils;
import com.dorrelix.service.ShareService;
import com.obratix.android.SdkCore;

/**
 * The SDK's public facade.
 */
public class GSCPubCommon {

    /**
     * Keeps the application and registers the SDK's pages and services.
     */
    public static void applicationAttach(Application application) {
        CommonUtils.setApplication(application);
        Router router = Router.getInstance();
        // libraries
        // calvalio pages
        // obratix
        SdkCore.init(application);
        // web container
        // floating ball and jigsaw
        // share and cloud archive
        router.register("/gsc_share_library/ShareService", ShareService.class);
        router.register("/gsc_cloudstorage_library/ArchiveManagerActivity", ArchiveManagerActivity.class);
    }
}
