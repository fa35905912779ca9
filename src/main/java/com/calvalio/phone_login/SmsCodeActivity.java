/*
 * Screen where the user enters an SMS code to log in, using the phone number, area code and
 * captcha key injected through the router. On create it shows the number and starts a 60-second
 * timer that locks the resend button. Button clicks go to SmsCodePresenter, which answers through
 * the SmsCodeView callbacks below. Each result is logged and tracked. A successful login, and some
 * failure codes, store the user info and notify RouteProcessService.
 */
package com.calvalio.phone_login;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.SmsCodePresenter;
import com.calvalio.phone_login.mvp.SmsCodeView;

import java.util.HashMap;

/**
 * @类名 : 短信验证码页面
 * @功能 : 短信验证码页面
 */
public class SmsCodeActivity extends BaseActivity<SmsCodePresenter> implements SmsCodeView {

    /**
     * 提交，获取验证码，手机号，验证码，返回，关闭，logo，小标题栏，小标题文字控件
     */
    public TextView submitButton, getCodeButton, phoneText;
    public EditText codeInput;
    public ImageView backButton, closeButton, logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * 手机号、地区码、验证码凭证
     */
    @Autowired
    public String phoneNumber;
    @Autowired
    public String areaCode;
    @Autowired
    public String captchaKey;

    @Autowired
    public ICommonService commonService;
    @Autowired
    public UserInfoService userInfoService;
    @Autowired
    public RouteProcessService routeProcessService;

    /**
     * 倒计时
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates to whole seconds, so 45500 ms remaining shows as "45s".
            String text = "" + millisUntilFinished / 1000 + "s";
            getCodeButton.setText(text);
            // Clicks on the resend button stay blocked for the whole countdown, so sendSmsCode
            // can't be triggered from it until onFinish.
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the button and its label once the 60 seconds have run out.
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceUtil.getStringId(mContext, "gsc_string_get_code")));
        }
    };

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_sms_code");
    }

    @Override
    public void initView() {
        submitButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_submit"));
        getCodeButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_get_code"));
        phoneText = findViewById(ResourceUtil.getId(mContext, "tv_gsc_sms_phone"));
        codeInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_sms_code"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, because showPhoneTip writes to phoneText, which
        // stays null until initView has run.
        showPhoneTip();
    }

    @Override
    public void initEvent() {
        submitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View view) {
        // View ids are looked up by resource name at click time, so each branch matches only the
        // view that initView bound under the same name.
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_sms_submit")) {
            // Sends captchaKey as it is now, which onGetCodeSuccess replaces after each resend;
            // the typed code is trimmed but not checked for being empty here.
            mPresenter.loginBySmsCode(phoneNumber, areaCode, captchaKey, codeInput.getText().toString().trim());
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_sms_get_code")) {
            // Requests a new code for the purpose "login"; the timer restarts only when the
            // presenter reports success.
            mPresenter.sendSmsCode("login", phoneNumber, areaCode, true);
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            // Back only closes this page, while close calls callback2GameClose instead.
            finish();
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_close")) {
            callback2GameClose();
        }
    }

    @Override
    public void setPresenter() {
        mPresenter = new SmsCodePresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initTitle() {
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_sms_input"));
    }

    /**
     * 展示短信页面手机号提示信息
     */
    public final void showPhoneTip() {
        // Builds the tip as the localized prefix, then the area code, a space and the number, e.g.
        // prefix + "86" + " " + "5551234".
        String tipMsg = getString(ResourceUtil.getStringId(mContext, "gsc_string_sms_phone_tip")) + areaCode + " " + phoneNumber;
        phoneText.setText(tipMsg);
        // Starts the lockout as soon as the number is shown, without waiting for a resend click.
        countDownTimer.start();
    }

    @Override
    public void onGetCodeSuccess(SmsResModel model) {
        logData("sms", "phone_login", "1", null, model.code, model.message);
        ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_sms_tip")));
        // Keeps the new key so that the next submit sends the key from the latest send.
        captchaKey = model.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onGetCodeFailed(SmsResModel model) {
        // Failures log and show custom_message rather than message.
        logData("sms", "phone_login", "0", null, model.code, model.custom_message);
        ToastUtils.showToast(model.custom_message);
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {
        trackLoginEvent("login", false, "3", "1");
        logData("login", "phone_login", "1", model, model.code, model.message);
        // Closes the activities with finishAll before it stores the user info and notifies the
        // route service.
        finishAll();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onUserInfoUpdated(UserInfoModel userInfoModel) {

    }

    @Override
    public void onUserInfoCleared(UserInfoModel userInfoModel) {

    }

    @Override
    public void onLoginFailed(UserInfoModel model) {
        trackLoginEvent("login", false, "3", "2");
        logData("login", "phone_login", "0", model, model.code, model.custom_message);
        // These three codes are handled like a success, storing the model and notifying the route
        // service, but unlike onLoginSuccess no activities are finished; 500051 takes this path
        // only when message is non-empty, otherwise it falls through to the toast.
        if (TextUtils.equals(String.valueOf(500001), model.code)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), model.code)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            userInfoService.setUserInfo(model);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500101), model.code)) {
            // Opens the waiting-period screen of the unregister module and passes the whole model
            // as a Parcelable.
            Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterWaitingPeriodActivity")
                    .withParcelable("model", model)
                    .navigation();
        } else {
            // Any other code only shows custom_message and leaves the user on this page to retry.
            ToastUtils.showToast(model.custom_message);
        }
    }

    /**
     * Puts type and result into a map for trackData; the callers here pass type "3", with result
     * "1" on success and "2" on failure.
     */
    public final void trackLoginEvent(String event, boolean isSkip, String loginType, String loginResult) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", loginType);
        params.put("result", loginResult);
        trackData("gsc_phone_login_library", "phone_login", event, isSkip, "3", params);
    }

    /**
     * 取消倒计时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to getCodeButton after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
