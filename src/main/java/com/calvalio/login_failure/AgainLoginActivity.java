/*
 * Re-login screen for an account whose login has lapsed. The routed userInfo prefills the account
 * field, and the login button hands account, password and securityService to AgainLoginPresenter.
 * The presenter answers through onLoginSuccess or onLoginError. These track and log the result,
 * then store the user and notify routeProcessService, open the unregister waiting page, or toast
 * the error. Other buttons go back, close through callback2GameClose, or route to the
 * forgot-password and SMS re-login pages. setPresenter attaches this view, and initView must run
 * before initEvent and initTitle, which use its views.
 */
package com.calvalio.login_failure;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.login_failure.mvp.AgainLoginPresenter;
import com.calvalio.login_failure.mvp.AgainLoginView;

import java.util.HashMap;

/**
 * 粗概说明:账号失效-重新登录页面Activity
 */
public class AgainLoginActivity extends BaseActivity<AgainLoginPresenter> implements AgainLoginView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EditText accountInput;
    public EditText passwordInput;
    public CheckBox showPasswordCheck;
    public TextView forgotPwdView;
    public TextView changePhoneView;
    public TextView loginButton;

    /**
     * Injected under the key "model"; it may be null, which fillUsername handles, and it is passed
     * on as is to the SMS page.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;


    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13388, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (int) result.result;
        }
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_again_login");
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13389, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //账号失效-重新登录页面展示打点
        trackLoginEvent("relogin",false,"");
        accountInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_account_re"));
        passwordInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_account_pwd_re"));
        showPasswordCheck = findViewById(ResourceUtil.getId(mContext, "cb_gsc_pwd_re"));

        forgotPwdView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_forgot_pwd_re"));
        changePhoneView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_change_phone_re"));
        loginButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_account_login_re"));

        backImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));

        closeImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));

        logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));

        smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));

        smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));

    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13391, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every button shares the base clickListener; onCustomClicks tells them apart by resource
        // id.
        loginButton.setOnClickListener(clickListener);
        changePhoneView.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        forgotPwdView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13400, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Checked sets 144, the visible-password variation. Unchecked sets 129, the masked
                // password input type (1 + 128), so checking the box shows the text.
                AgainLoginActivity.this.passwordInput.setInputType(isChecked ? 144 : 129);
            }
        });
        // Runs after the listeners are attached and needs accountInput from initView.
        fillUsername();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13393, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        // Unlike the limit page, back and close stay visible here because both have click
        // handlers.
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_login_re"));
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13395, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base back handling runs before the "return" event is tracked with expand set to
        // true.
        super.onBackPressed();
        trackLoginEvent("return",true,"");
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13394, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            // The title back button goes through onBackPressed, so it is also tracked as "return".
            onBackPressed();
        } else if (view.getId() == ResourceUtil.getId(mContext, "iv_gs_title_close")) {
            trackLoginEvent("close",true,"");
            callback2GameClose();
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_account_login_re")) {
            // The raw field text is sent as typed, with no trimming or empty check here; the null
            // and 0 arguments are passed as they stand.
            mPresenter.login(accountInput.getText().toString(), passwordInput.getText().toString(), securityService, null, 0, this);
        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_forgot_pwd_re")) {
            Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSelectActivity").navigation(this);

        } else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_change_phone_re")) {
            // Forwards this screen's userInfo, possibly null, under "model", the same key it was
            // injected from.
            Router.getInstance().build("/gsc_login_failure_library/AgainLoginSmsCodeActivity").withParcelable("model", this.userInfo).navigation(this);

        }
    }

    @Override
    public void onLoginSuccess(UserInfoModel userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 13396, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        //账号登录成功打点
        trackLoginEvent("again_login",false,"1");
        // Success logs "1" with the model's message; the failure path logs "0" with custom_message
        // instead.
        logData("again_login","account_login","1",userInfo,userInfo.code,userInfo.message);

        // finishAll runs before the user is stored and routeProcessService is told the flow ended.
        finishAll();
        userInfoService.setUserInfo(userInfo);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onLoginError(UserInfoModel um) {
        if (PatchProxy.proxy(new Object[]{um}, this, changeQuickRedirect, false, 13397, new Class[]{UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        //账号登录失败打点
        trackLoginEvent("again_login",false,"2");
        logData("again_login","account_login","0",um,um.code,um.custom_message);
        // Codes are compared as strings: 500001 becomes "500001" and must equal um.code exactly,
        // so a null code matches no branch and ends in the toast.
        if (TextUtils.equals(String.valueOf(500001), um.code)) {
            this.userInfoService.setUserInfo(um);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500031), um.code)) {
            this.userInfoService.setUserInfo(um);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500051), um.code) && !TextUtils.isEmpty(um.message)) {
            this.userInfoService.setUserInfo(um);
            routeProcessService.notifyFinish();
        } else if (TextUtils.equals(String.valueOf(500101), um.code)) {
           //账号注销等待期
            Router.getInstance()
                    .build("/gsc_account_unregister_library/AccountUnregisterWaitingPeriodActivity")
                    .withParcelable("model", um)
                    .navigation();
        } else {
            // Any other code, including null, shows custom_message as a toast and leaves the user
            // on this screen.
            ToastUtils.showToast(um.custom_message);
        }
    }

    @Override
    public void setPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13390, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // onCustomClicks calls mPresenter.login, so the presenter must be created and attached
        // before any login click.
        this.mPresenter = new AgainLoginPresenter();
        this.mPresenter.attachView(this);
    }


    public final void fillUsername() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13392, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A null userInfo leaves the field empty instead of throwing.
        this.accountInput.setText(this.userInfo != null ? this.userInfo.username : "");
    }


    /**
     * Injected by the router; onLoginSuccess, onLoginError and the login click use these services
     * without null checks.
     */
    @Autowired
    public UserInfoService userInfoService;
    @Autowired
    public RouteProcessService routeProcessService;

    @Autowired
    public ISecurityService securityService;

    /**
     * 打点
     * @param eventName 事件名称
     * @param result 结果
     */
    public final void trackLoginEvent(String eventName,boolean expand,String result) {
        if (PatchProxy.proxy(new Object[]{eventName, new Byte(expand ? (byte) 1 : (byte) 0), result}, this, changeQuickRedirect, false, 13398, new Class[]{String.class, boolean.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        //type为1时配有result
        HashMap<String, String> extraData = new HashMap<>();
        if(TextUtils.equals(eventName,"again_login")){
            extraData.put("type","1");
            extraData.put("result",result);
        }
        // Other events reach trackData with an empty extra map; the library name, "account_login"
        // and "3" are fixed for every call, and expand is passed through unchanged.
        trackData("gsc_login_failure_library", "account_login", eventName,expand, "3",extraData);
    }
}
