package com.calvalio.pub;

import android.app.Application;

import com.base.bridge.GscModuleMethodHandler;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.pub.modules.GscDialogModule;
import com.calvalio.pub.modules.GscNetworkModule;
import com.calvalio.pub.modules.GscRouterModule;
import com.calvalio.webcontainer.jsbridge.JSBridge;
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
        JSBridge.INSTANCE.registerReflectMethodHandler(new GscModuleMethodHandler(GscDialogModule.class, GscNetworkModule.class, GscRouterModule.class));
        // floating ball and jigsaw
        // share and cloud archive
    }
}
