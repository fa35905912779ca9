/*
 * Answers for an SMS page: SmsCodePresenter calls one of the code pair per sendSmsCode and one of
 * the login pair per loginBySmsCode.
 */
package com.calvalio.phone_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.model.SmsResModel;

/**
 * 短信验证码页面回调
 */
public interface SmsCodeView {

    void onGetCodeSuccess(SmsResModel model);

    void onGetCodeFailed(SmsResModel model);

    void onLoginSuccess(UserInfoModel model);

    void onLoginFailed(UserInfoModel model);

    void onUserInfoUpdated(UserInfoModel userInfoModel);

    void onUserInfoCleared(UserInfoModel userInfoModel);
}
