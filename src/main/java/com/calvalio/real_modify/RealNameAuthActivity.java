/*
 * Real-name form screen: the user types a name and an ID card number, and a tap on the submit view
 * passes both, trimmed, to RealNameAuthPresenter along with the routed user's uid and the injected
 * security service. The presenter reports back through the RealNameAuthView callbacks. On success
 * this screen records a tracking event and a log entry with result "1", then routes the response
 * to RealNameSuccessActivity. On failure it records result "2" and either opens the minor
 * anti-addiction page or shows a toast. initEvent and initTitle use views that initView looks up,
 * so they depend on initView having run first.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNameAuthPresenter;
import com.calvalio.real_modify.mvp.RealNameAuthView;

import java.util.HashMap;

public class RealNameAuthActivity extends BaseActivity<RealNameAuthPresenter> implements RealNameAuthView {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the proxy reports a call as
     * supported, the method returns early (with the proxy's result where there is one) and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These view fields are filled by resource-name lookups in initView and stay null before that.
     */
    public EditText nameEdit;
    public EditText idCardEdit;
    public TextView submitView;
    public ImageView backButton;
    public ImageView closeButton;

    /**
     * Injected by the router from the "model" extra; onCustomClicks reads its uid and both result
     * callbacks pass it to logData, so if it is null a submit tap throws.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    /**
     * Handed unchanged to the presenter with each submit; this class never calls it directly.
     */
    @Autowired
    public ISecurityService securityService;

    @Override
    public int initLayout() {
        // The layout is resolved by name at run time through ResourceUtil rather than by a
        // generated R constant.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14552,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceUtil.getLayoutId(this.mContext, "gsc_activity_real_name_auth");
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14553,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.nameEdit = findViewById(ResourceUtil.getId(this.mContext, "et_gsc_real_name_i_name"));
        this.idCardEdit = findViewById(ResourceUtil.getId(this.mContext, "et_gsc_real_name_i_card"));
        this.submitView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_submit_cer"));
        this.backButton = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_back"));
        // The close button is looked up only so that initTitle can hide it; it never gets a click
        // listener.
        this.closeButton = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14554, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Submit and back share one listener, so onCustomClicks has to tell them apart by view id.
        this.submitView.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14556, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // The button is hidden but still takes its space in the title bar.
        this.closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14555, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Each click compares against a fresh id lookup by name; a view id that matches neither
        // name falls through with no action.
        if (view.getId() == ResourceUtil.getId(this.mContext, "tv_gsc_submit_cer")) {
            // Both inputs are trimmed, so surrounding spaces never reach the presenter; empty
            // fields are sent as empty strings, since there is no check here. The null and 0
            // arguments are always passed as fixed values.
            this.mPresenter.submitRealName(this.userInfo.uid, this.nameEdit.getText().toString().trim(), this.idCardEdit.getText()
                    .toString().trim(), this.securityService, null, 0, this);
        }
        else if (view.getId() == ResourceUtil.getId(this.mContext, "iv_gs_title_back")) {
            // The back button acts like the system back key, which this activity, unlike the other
            // screens, does not override.
            onBackPressed();
        }
    }

    @Override
    public void setPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14557, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each activity gets its own presenter; attachView registers this activity as the view
        // that receives the auth callbacks.
        this.mPresenter = new RealNameAuthPresenter();
        this.mPresenter.attachView(this);
    }

    /**
     * Builds the property map for an identity event: "identity_gov_result" carries only result,
     * "identity_gov" carries only type, and any other name sends an empty map. For example,
     * ("identity_gov_result", false, "", "1") sends {result=1}. The module name, the "identity"
     * category and "3" are the same for every event.
     */
    public final void trackIdentityEvent(String eventName, boolean click, String type, String result) {
        if (PatchProxy.proxy(new Object[]{eventName, Byte.valueOf(click ? (byte) 1 : (byte) 0), type, result}, this,
                changeQuickRedirect, false, 14560, new Class[]{String.class, Boolean.TYPE, String.class, String.class},
                Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (TextUtils.equals(eventName, "identity_gov_result")) {
            hashMap.put("result", result);
        }
        if (TextUtils.equals(eventName, "identity_gov")) {
            hashMap.put("type", type);
        }
        trackData("gsc_realname_auth_modify_library", "identity", eventName, click, "3", hashMap);
    }

    @Override
    public void onAuthSucceeded(RealNameResModel realNameResModel) {
        if (PatchProxy.proxy(new Object[]{realNameResModel}, this, changeQuickRedirect, false, 14558,
                new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Success is tracked as "1"; onAuthFailed sends "2" for the same event.
        trackIdentityEvent("identity_gov_result", false, "", "1");
        // Success is logged with status "1" and the server's message field.
        logData("real_name", "real_name", "1", this.userInfo, realNameResModel.code, realNameResModel
                .message);
        // The whole response travels under "r_model", where RealNameSuccessActivity reads its
        // friendly_reminder.
        Router.getInstance().build("/gsc_real_auth_modify_library/RealNameSuccessActivity").withParcelable(
                "r_model", realNameResModel).navigation(this);
    }

    @Override
    public void onAuthFailed(RealNameResModel realNameResModel) {
        if (PatchProxy.proxy(new Object[]{realNameResModel}, this, changeQuickRedirect, false, 14559,
                new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        trackIdentityEvent("identity_gov_result", false, "", "2");
        // Failure is logged with status "0" and uses custom_message, not message.
        logData("real_name", "real_name", "0", this.userInfo, realNameResModel.code, realNameResModel
                .custom_message);
        // Ban code with a message: show the anti-addiction page instead of a toast
        if (TextUtils.equals(String.valueOf(500051), realNameResModel.code) && !TextUtils
                .isEmpty(realNameResModel.message)) {
            // The server's message becomes the page text and "anti_ban" selects the page mode;
            // unlike the success route, navigation gets no context argument.
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg",
                    realNameResModel.message).withString("anti_type", "anti_ban").navigation();
        }
        else {
            // Reached for every other code, and also for 500051 when its message is empty;
            // custom_message is shown exactly as received.
            ToastUtils.showToast(realNameResModel.custom_message);
        }
    }

    /**
     * Left empty because this screen never calls requestAntiInfo, and reminder updates are ignored
     * here.
     */
    @Override
    public void onAntiResponse(RealNameResModel realNameResModel) {
    }

    @Override
    public void onReminderUpdated(RealNameResModel realNameResModel) {
    }
}
