package com.obratix.android.model;

import android.content.Context;

import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;

/**
 * Reads the logged-in account from the SDK's user service.
 */
public class UserStore {
    @Autowired
    public UserInfoService userInfoService;

    public UserStore(Context context) {
        Router.getInstance().inject(this);
    }

    /** The logged-in account, or null when nobody is logged in. */
    public UserParcelable getUser() {
        UserInfoModel model = userInfoService == null ? null : userInfoService.getUserInfo();
        if (model == null) {
            return null;
        }
        UserParcelable user = new UserParcelable();
        try {
            user.uid_long = Long.parseLong(model.uid);
        } catch (NumberFormatException e) {
            user.uid_long = 0L;
        }
        user.access_token = model.access_key;
        return user;
    }
}
