package com.calvalio.base;

import com.base.router.launcher.Router;
import com.calvalio.base.service.UserInfoServiceImpl;

/**
 * Opens the SDK's login page.
 */
public class GSCLoginManager {

    private static final GSCLoginManager INSTANCE = new GSCLoginManager();

    public static GSCLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the account login page, filled from the last user, for the login flow that
     * RouteProcessServiceImpl.startLoginFlow started. The account page is the one login page
     * there is, whatever the type ("phone", "account").
     */
    public void showLogin(String type) {
        Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity")
                .withParcelable("model", new UserInfoServiceImpl().getUserInfo())
                .navigation();
    }
}
