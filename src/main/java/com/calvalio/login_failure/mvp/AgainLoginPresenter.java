package com.calvalio.login_failure.mvp;

import android.app.Activity;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ApiModel;
import com.calvalio.base.mvp.ResModelCallback;
import com.calvalio.base.service.ISecurityService;
import com.gs.base.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号失效-重新登录: 账号密码登录
 */
public class AgainLoginPresenter extends BasePresenter<AgainLoginView> {

    /**
     * Posts account and password as typed to the password login. The security service, the
     * challenge answer, the try count and the activity are for a captcha step the server does not
     * ask for.
     */
    public void login(String account, String password, ISecurityService securityService, String challenge, int tries, Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", account);
        params.put("pwd", password);
        new ApiModel("/api/external/login/v3").request(params, new ResModelCallback<UserInfoModel>(UserInfoModel.class) {
            @Override
            public void onResult(UserInfoModel model, boolean success) {
                if (success) {
                    getView().onLoginSuccess(model);
                } else {
                    getView().onLoginError(model);
                }
            }
        });
    }
}
