package com.calvalio.login_failure.mvp;

import com.calvalio.base.model.UserInfoModel;

/**
 * 账号失效-重新登录页面回调
 */
public interface AgainLoginView {

    void onLoginSuccess(UserInfoModel userInfo);

    /**
     * Any code but "0", with the whole parsed answer; a failed request gives its code and text.
     */
    void onLoginError(UserInfoModel userInfo);
}
