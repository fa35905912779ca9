/*
 * Sets itself up through BaseActivity's hooks. initLayout picks the layout and initView finds the
 * views by resource name. initEvent wires one shared click listener and pre-fills the phone,
 * initTitle swaps the large logo for a small titled bar, and setPresenter attaches
 * SmsCodePresenter. A send stores the typed phone and area code before it calls the presenter, so
 * the success callback can forward those same values with the server's captcha key to the SMS-code
 * page. A failed send only shows the server's message.
 */
package com.calvalio.login_failure;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.SmsCodePresenter;
import com.calvalio.phone_login.mvp.SmsCodeView;

/**
 * @类名 : 账号失效-手机号登录页面
 * @功能 : 输入地区码和手机号, 发送登录验证码, 然后在短信验证码页面登录
 */
public class AgainLoginSmsCodeActivity extends BaseActivity<SmsCodePresenter> implements SmsCodeView {

    public EditText areaCodeInput, phoneInput;
    public TextView getCodeButton;
    public ImageView backButton, closeButton, logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * The account of the page that opened this one; may be null.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    /**
     * The phone and area code the last code was sent to.
     */
    public String phoneNumber;
    public String areaCode;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_again_login_sms");
    }

    @Override
    public void initView() {
        // Views are found by resource name at run time through ResourceUtil, so each name must
        // match an id in the layout or findViewById returns null.
        areaCodeInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_again_sms_area_code"));
        phoneInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_again_sms_phone"));
        getCodeButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_again_sms_get_code"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));
    }

    @Override
    public void initEvent() {
        getCodeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // The SDK knows the phone only where the account is named by it, as a phone sign-up is.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.username) && TextUtils.isDigitsOnly(userInfo.username)) {
            // The empty check comes first because TextUtils.isDigitsOnly returns true for an empty
            // string; a username such as 12345 fills the field, while user12 leaves it blank.
            phoneInput.setText(userInfo.username);
        }
    }

    @Override
    public void initTitle() {
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        // The title bar comes from the shared title views: the large logo is hidden and the small
        // bar shows the change-phone string.
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_change_phone"));
    }

    @Override
    public void setPresenter() {
        mPresenter = new SmsCodePresenter();
        // mPresenter is read on the get-code click, so it must be set and attached here before any
        // click arrives.
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View view) {
        // Each click resolves the id names again and compares them; a view that matches none of
        // the three does nothing.
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_again_sms_get_code")) {
            // Both values are trimmed but not checked, so empty input is sent as it is.
            phoneNumber = phoneInput.getText().toString().trim();
            areaCode = areaCodeInput.getText().toString().trim();
            // The typed values are kept in fields first, because onGetCodeSuccess forwards them
            // once the answer arrives.
            mPresenter.sendSmsCode("login", phoneNumber, areaCode, true);
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            // Back only finishes this page, while close goes through BaseActivity's
            // callback2GameClose, which MinorAntiActivity uses to end the whole flow.
            finish();
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_close")) {
            callback2GameClose();
        }
    }

    /**
     * Forwards the values stored at the click, not the current field text, with the answer's
     * captcha_key; the SMS-code page needs all three to call loginBySmsCode.
     */
    @Override
    public void onGetCodeSuccess(SmsResModel model) {
        // The code is entered, and the login ends, on the SMS-code page.
        Router.getInstance().build("/gsc_phone_login_library/SmsCodeActivity")
                .withString("phoneNumber", phoneNumber)
                .withString("areaCode", areaCode)
                .withString("captchaKey", model.captcha_key)
                .navigation(this);
    }

    @Override
    public void onGetCodeFailed(SmsResModel model) {
        // The server's custom_message is shown as it is, and the page stays open for another try.
        ToastUtils.showToast(model.custom_message);
    }

    /**
     * The login itself runs on the SMS-code page, so the login answers never come here.
     */
    @Override
    public void onLoginSuccess(UserInfoModel model) {

    }

    @Override
    public void onLoginFailed(UserInfoModel model) {

    }

    @Override
    public void onUserInfoUpdated(UserInfoModel userInfoModel) {

    }

    @Override
    public void onUserInfoCleared(UserInfoModel userInfoModel) {

    }
}
