package com.calvalio.pwd_forgot.mvp;

import com.calvalio.base.model.BaseResModel;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.pwd_forgot.model.OptLoginResModel;
import com.calvalio.pwd_forgot.model.SmsResModel;

/**
 * 忘记密码页面回调
 */
public interface ForgotPwdView {

    void onGetCodeSuccess(SmsResModel model);

    void onCodeLoginSuccess(OptLoginResModel model);

    void onResetSuccess(ModifyPwdResModel model);

    /**
     * Any step the server refused, with its whole parsed answer.
     */
    void onRefused(BaseResModel model);
}
