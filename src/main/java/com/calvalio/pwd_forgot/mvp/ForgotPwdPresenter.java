/*
 * Turns each of the three reset steps into a parameter map and sends it through that step's own
 * model object. The answer goes back to the view: success to the step's own callback, failure to
 * onRefused. The presenter keeps no state between steps, so the caller passes captchaKey and
 * accessKey back in. Each call builds a new model and callback, so repeated taps send repeated
 * requests.
 */
package com.calvalio.pwd_forgot.mvp;

import com.calvalio.base.mvp.ResModelCallback;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.pwd_forgot.model.OptLoginResModel;
import com.calvalio.pwd_forgot.model.SmsResModel;
import com.gs.base.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码: 发送验证码, 验证码登录, 重置密码
 */
public class ForgotPwdPresenter extends BasePresenter<ForgotPwdView> {

    /**
     * Sends a login code: the reset signs in with it first.
     */
    public void sendSmsCode(String phone, String areaCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "login");
        // The keys tel and country_code are the same ones loginByOtp uses, so both requests name
        // the number the same way.
        params.put("tel", phone);
        params.put("country_code", areaCode);
        // The callback parses the answer into SmsResModel. On failure that same object goes to
        // onRefused, which accepts it because it is a BaseResModel.
        new ForgotPwdSmsModel().sendSmsCode(params, new ResModelCallback<SmsResModel>(SmsResModel.class) {
            @Override
            public void onResult(SmsResModel model, boolean success) {
                if (success) {
                    getView().onGetCodeSuccess(model);
                } else {
                    getView().onRefused(model);
                }
            }
        });
    }

    public void loginByOtp(String phone, String areaCode, String captchaKey, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel", phone);
        params.put("country_code", areaCode);
        // captcha_key is the value the send step returned, passed back in by the caller.
        params.put("captcha_key", captchaKey);
        params.put("code", code);
        new ForgotPwdLoginModel().loginByOtp(params, new ResModelCallback<OptLoginResModel>(OptLoginResModel.class) {
            @Override
            public void onResult(OptLoginResModel model, boolean success) {
                if (success) {
                    getView().onCodeLoginSuccess(model);
                } else {
                    getView().onRefused(model);
                }
            }
        });
    }

    /**
     * @param accessKey the sign-in that the code login gave
     */
    public void resetPassword(String accessKey, String password) {
        Map<String, Object> params = new HashMap<>();
        // The phone number is not sent again: this step relies on access_key from the code login
        // alone.
        params.put("access_key", accessKey);
        params.put("pwd", password);
        new ForgotPwdModifyModel().resetPassword(params, new ResModelCallback<ModifyPwdResModel>(ModifyPwdResModel.class) {
            @Override
            public void onResult(ModifyPwdResModel model, boolean success) {
                if (success) {
                    getView().onResetSuccess(model);
                } else {
                    getView().onRefused(model);
                }
            }
        });
    }
}
