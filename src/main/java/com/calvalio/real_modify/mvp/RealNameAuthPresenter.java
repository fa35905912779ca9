package com.calvalio.real_modify.mvp;

import android.app.Activity;

import com.calvalio.base.mvp.ApiModel;
import com.calvalio.base.mvp.ResModelCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.real_modify.model.RealNameResModel;
import com.gs.base.mvp.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import static com.calvalio.real.mvp.RealNameAuthPresenter.realNameParams;

/**
 * 实名信息修改: 提交实名, 查询防沉迷信息
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {

    /**
     * The same request as the real-name page's; the trailing arguments are for a captcha step
     * the server does not ask for.
     */
    public void submitRealName(String uid, String name, String idCard, ISecurityService securityService, String challenge, int tries, Activity activity) {
        new ApiModel("/api/external/realname/v3").request(realNameParams(uid, name, idCard), new ResModelCallback<RealNameResModel>(RealNameResModel.class) {
            @Override
            public void onResult(RealNameResModel model, boolean success) {
                if (success) {
                    getView().onAuthSucceeded(model);
                } else {
                    getView().onAuthFailed(model);
                }
            }
        });
    }

    /**
     * Every answer goes to onAntiResponse: the page reads the code itself.
     */
    public void requestAntiInfo(String accessKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        new ApiModel("/api/external/anti/info/v3").request(params, new ResModelCallback<RealNameResModel>(RealNameResModel.class) {
            @Override
            public void onResult(RealNameResModel model, boolean success) {
                getView().onAntiResponse(model);
            }
        });
    }
}
