/*
 * Sends a user's name and ID number to the realname endpoint and reports the answer to
 * RealNameAuthView. Success goes to onAuthSuccess and anything else to onAuthFailure, both with
 * the same parsed model. realNameParams builds the request map on its own, and because it is
 * static, other code can build the same map without a presenter.
 */
package com.calvalio.real.mvp;

import android.app.Activity;

import com.calvalio.base.mvp.ApiModel;
import com.calvalio.base.mvp.ResModelCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.real.model.RealNameResModel;
import com.gs.base.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证: 提交姓名和身份证号
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {

    /**
     * The security service, the challenge answer, the try count and the activity are for a captcha
     * step the server does not ask for.
     */
    public void realNameAuth(String uid, String name, String idNumber, ISecurityService securityService, String challenge, int tries, Activity activity) {
        // A new ApiModel with the endpoint path is made for each call. The answer is parsed into
        // the real.model RealNameResModel.
        new ApiModel("/api/external/realname/v3").request(realNameParams(uid, name, idNumber), new ResModelCallback<RealNameResModel>(RealNameResModel.class) {
            @Override
            public void onResult(RealNameResModel model, boolean success) {
                if (success) {
                    getView().onAuthSuccess(model);
                } else {
                    getView().onAuthFailure(model);
                }
            }
        });
    }

    /**
     * Values go in as given, untrimmed, and null values are kept because HashMap allows them.
     */
    public static Map<String, Object> realNameParams(String uid, String name, String idNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", name);
        params.put("identity_card", idNumber);
        return params;
    }
}
