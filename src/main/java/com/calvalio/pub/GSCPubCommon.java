package com.calvalio.pub;

import android.app.Application;

import com.base.bridge.GscModuleMethodHandler;
import com.base.router.launcher.Router;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.pub.modules.GscDialogModule;
import com.calvalio.pub.modules.GscNetworkModule;
import com.calvalio.pub.modules.GscRouterModule;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.log_interface.LogInterface;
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
        router.register("/gsc_log_interface_library/LogInterface", LogInterface.class);
        // calvalio pages
        router.register("/gsc_base_library/UserInfoServiceImpl", com.calvalio.base.service.UserInfoServiceImpl.class);
        router.register("/gsc_base_library/RouteProcessServiceImpl", com.calvalio.base.service.RouteProcessServiceImpl.class);
        router.register("/gsc_rn/GscRnRouteService", com.calvalio.base.service.RouteProcessServiceImpl.class);
        router.register("/gsc_login_failure_library/AgainLoginActivity", com.calvalio.login_failure.AgainLoginActivity.class);
        router.register("/gsc_phone_login_library/SmsCodeActivity", com.calvalio.phone_login.SmsCodeActivity.class);
        router.register("/gsc_realname_auth_library/RealNameAuthenticationActivity", com.calvalio.real.RealNameAuthenticationActivity.class);
        router.register("/gsc_realname_auth_library/RealNameAuthSuccessActivity", com.calvalio.real.RealNameAuthSuccessActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthActivity", com.calvalio.real_modify.RealNameAuthActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity", com.calvalio.real_modify.RealNameAuthInvalidActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthMinorActivity", com.calvalio.real_modify.RealNameAuthMinorActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameSuccessActivity", com.calvalio.real_modify.RealNameSuccessActivity.class);
        router.register("/gsc_limit_pay_library/LimitPayActivity", com.calvalio.limit_pay.LimitPayActivity.class);
        // obratix
        SdkCore.init(application);
        router.register("/gsc_obratix_library/ExitActivity", com.obratix.android.activity.ExitActivity.class);
        router.register("/gsc_obratix_library/NoticeActivity", com.obratix.android.activity.NoticeActivity.class);
        router.register("/gsc_obratix_library/PointActivity", com.obratix.android.activity.PointActivity.class);
        router.register("/gsc_obratix_library/LicenseAgreementActivity", com.obratix.android.activity.LicenseAgreementActivity.class);
        router.register("/gsc_obratix_library/PaymentActivity", com.obratix.android.activity.PaymentActivity.class);
        router.register("/gsc_obratix_library/PrePayActivity", com.obratix.android.activity.PrePayActivity.class);
        // web container
        JSBridge.INSTANCE.registerReflectMethodHandler(new GscModuleMethodHandler(GscDialogModule.class, GscNetworkModule.class, GscRouterModule.class));
        // floating ball and jigsaw
        router.register("/gsc_floatball_library/FloatingServiceImpl", com.calvalio.floatball.model.FloatingServiceImpl.class);
        router.register("/gsc_jigsaw_library/JigsawContainerActivity", com.calvalio.jigsaw.JigsawContainerActivity.class);
        // share and cloud archive
        router.register("/gsc_share_library/ShareService", ShareService.class);
        router.register("/gsc_cloudstorage_library/ArchiveManagerActivity", ArchiveManagerActivity.class);
    }
}
