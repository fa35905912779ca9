/*
 * Builds the request params for the two SMS steps and reports each answer to the attached view.
 * sendSmsCode posts type, phone and country code through ForgotPwdSmsModel. loginBySmsCode posts
 * phone, country code, the captcha key and the typed code through ForgotPwdLoginModel. The
 * callback's success flag picks the success or the failed method of the view.
 */
package com.calvalio.phone_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResModelCallback;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdLoginModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdSmsModel;
import com.gs.base.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码: 发送验证码, 验证码登录
 */
public class SmsCodePresenter extends BasePresenter<SmsCodeView> {

    /**
     * @param type   what the code is for ("login")
     * @param resend true when the page asks again for a code
     */
    public void sendSmsCode(String type, String phone, String areaCode, boolean resend) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("tel", phone);
        params.put("country_code", areaCode);
        // getView is called when the answer arrives, not when the request is made, so the page
        // must still be attached at that time.
        new ForgotPwdSmsModel().sendSmsCode(params, new ResModelCallback<SmsResModel>(SmsResModel.class) {
            @Override
            public void onResult(SmsResModel model, boolean success) {
                if (success) {
                    getView().onGetCodeSuccess(model);
                } else {
                    getView().onGetCodeFailed(model);
                }
            }
        });
    }

    public void loginBySmsCode(String phone, String areaCode, String captchaKey, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel", phone);
        params.put("country_code", areaCode);
        // captchaKey is the captcha_key of the send answer for the same phone and area code;
        // AgainLoginSmsCodeActivity passes it on under the name captchaKey.
        params.put("captcha_key", captchaKey);
        params.put("code", code);
        new ForgotPwdLoginModel().loginByOtp(params, new ResModelCallback<UserInfoModel>(UserInfoModel.class) {
            @Override
            public void onResult(UserInfoModel model, boolean success) {
                if (success) {
                    getView().onLoginSuccess(model);
                } else {
                    getView().onLoginFailed(model);
                }
            }
        });
    }
}
