/*
 * Runs a password reset in two steps on one screen. The phone number and area code request an SMS
 * code, the code signs the user in, and the key from that sign-in sets a new password. Taps go to
 * ForgotPwdPresenter, whose results come back through the ForgotPwdView callbacks below.
 * captchaKey and accessKey carry state from one step to the next, since each is set by a success
 * callback and read by the following request, so the steps only work in order. setPresenter has to
 * run before any tap, because every form action calls mPresenter.
 */
package com.calvalio.pwd_forgot;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.pwd_forgot.model.OptLoginResModel;
import com.calvalio.pwd_forgot.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdPresenter;
import com.calvalio.pwd_forgot.mvp.ForgotPwdView;

/**
 * @类名 : 忘记密码页面
 * @功能 : 手机号收验证码, 验证码登录, 设置新密码, 然后回到账号页
 */
public class ForgotPwdSelectActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {

    /**
     * 第一步: 地区码, 手机号, 获取验证码, 验证码, 下一步; 第二步: 新密码, 提交
     */
    public LinearLayout codeLayout, passwordLayout;
    /**
     * Area code and phone are read again at each tap. Editing the phone between Get code and Next
     * therefore sends the new number together with the old captchaKey.
     */
    public EditText areaCodeInput, phoneInput, codeInput, passwordInput;
    public TextView getCodeButton, nextButton, submitButton;
    public ImageView backButton, closeButton, logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * The key of the last code sent, and the sign-in that the code gave.
     */
    public String captchaKey;
    /**
     * Null until onCodeLoginSuccess sets it. Submit sends whatever it holds at that moment.
     */
    public String accessKey;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_forgot_pwd");
    }

    @Override
    public void initView() {
        // Both steps come from the same layout, and the only switch between them is in
        // onCodeLoginSuccess. Which step shows first is therefore set by the layout itself.
        codeLayout = findViewById(ResourceUtil.getId(mContext, "ll_gsc_forgot_code"));
        passwordLayout = findViewById(ResourceUtil.getId(mContext, "ll_gsc_forgot_pwd"));
        areaCodeInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_forgot_area_code"));
        phoneInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_forgot_phone"));
        codeInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_forgot_code"));
        passwordInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_forgot_new_pwd"));
        getCodeButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_forgot_get_code"));
        nextButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_forgot_next"));
        submitButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_forgot_submit"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));
    }

    @Override
    public void initEvent() {
        // Only these five views get the listener. The input fields and the title views take no
        // clicks.
        getCodeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void initTitle() {
        // Hides the logo and shows a small text title naming this page instead.
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_forgot_pwd"));
    }

    @Override
    public void setPresenter() {
        // The presenter is built and attached here, so its getView() calls land in the callbacks
        // of this activity.
        mPresenter = new ForgotPwdPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View view) {
        // Each branch compares the tapped view's id with the id resolved from the same resource
        // name that initView used for that view.
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_forgot_get_code")) {
            mPresenter.sendSmsCode(phoneInput.getText().toString().trim(), areaCodeInput.getText().toString().trim());
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_forgot_next")) {
            // captchaKey comes from the latest successful code request. Before any such request it
            // is still null and goes into the request map as null.
            mPresenter.loginByOtp(phoneInput.getText().toString().trim(), areaCodeInput.getText().toString().trim(), captchaKey, codeInput.getText().toString().trim());
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_forgot_submit")) {
            // The new password is sent untrimmed, unlike the other inputs, so leading or trailing
            // spaces become part of it.
            mPresenter.resetPassword(accessKey, passwordInput.getText().toString());
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            // Back only leaves this page, while close goes through callback2GameClose instead.
            finish();
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_close")) {
            callback2GameClose();
        }
    }

    @Override
    public void onGetCodeSuccess(SmsResModel model) {
        ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_sms_tip")));
        // A later successful send overwrites the key, so Next pairs the typed code with the key of
        // the most recent successful send.
        captchaKey = model.captcha_key;
    }

    @Override
    public void onCodeLoginSuccess(OptLoginResModel model) {
        // The code is good: the page moves on to the new password.
        accessKey = model.access_key;
        // Hiding the code step takes Get code and Next out of reach once accessKey is set.
        codeLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResetSuccess(ModifyPwdResModel model) {
        ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_pwd_reset")));
        // Back to the account page, where the new password logs in.
        finish();
    }

    @Override
    public void onRefused(BaseResModel model) {
        // All three presenter steps route their failures here. Each shows the model's
        // custom_message as a toast and leaves the page as it was, so the user can retry the same
        // step.
        ToastUtils.showToast(model.custom_message);
    }
}
