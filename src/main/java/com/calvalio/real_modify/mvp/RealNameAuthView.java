package com.calvalio.real_modify.mvp;

import com.calvalio.real_modify.model.RealNameResModel;

/**
 * 实名信息修改页面回调
 */
public interface RealNameAuthView {

    void onAuthSucceeded(RealNameResModel realNameResModel);

    void onAuthFailed(RealNameResModel realNameResModel);

    /**
     * Every answer of the anti-addiction query, whatever its code.
     */
    void onAntiResponse(RealNameResModel realNameResModel);

    void onReminderUpdated(RealNameResModel realNameResModel);
}
