/*
 * Minor-account notice screen built on RealNameAuthPresenter: it shows auth_name from the user
 * routed in under "model" and offers two actions. The update view reopens RealNameAuthActivity
 * with that same user. The goto view sends the user's access_key to the presenter's
 * requestAntiInfo, and the reply arrives in onAntiResponse. The back key and title buttons are
 * disabled. The routed user supplies everything the screen reads, while reminder text from replies
 * is written into the user held by UserInfoService, not into the routed user.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.GSCLoginManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNameAuthPresenter;
import com.calvalio.real_modify.mvp.RealNameAuthView;

import java.util.HashMap;

public class RealNameAuthMinorActivity extends BaseActivity<RealNameAuthPresenter> implements RealNameAuthView {
    /**
     * Passed to every PatchProxy.proxy call here; a call the proxy supports returns early without
     * running the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public ImageView backView;
    public ImageView closeView;
    public TextView authNameView;
    public TextView updateView;
    public TextView gotoView;
    /**
     * Used only to store friendly_reminder from replies; getUserInfo() is dereferenced with no
     * null check, so a null user there throws.
     */
    @Autowired
    public UserInfoService userInfoService;
    /**
     * Routed under "model"; it supplies the shown name, the user passed to the update form and the
     * access key, so it must be present before initEvent runs.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14570,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceUtil.getLayoutId(this.mContext, "gsc_activity_real_name_auth_anti");
    }

    /**
     * The empty override swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14571,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Type "1" marks this screen's display event; the invalid-auth screen sends "2".
        trackIdentityEvent("identity_gov", false, "1", "");
        TextView tipView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_minor_tip"));
        this.authNameView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_minor_auth_name"));
        this.updateView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_minor_update"));
        this.gotoView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_minor_goto"));
        this.backView = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_back"));
        this.closeView = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14572, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both actions share one listener, and the name is filled only after the views exist.
        this.updateView.setOnClickListener(this.clickListener);
        this.gotoView.setOnClickListener(this.clickListener);
        fillAuthName();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14576, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE keeps the title layout while removing both exits.
        this.backView.setVisibility(View.INVISIBLE);
        this.closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14575, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // The same routed user is forwarded, so the form then submits that user's uid.
        if (view.getId() == ResourceUtil.getId(this.mContext, "tv_gsc_minor_update")) {
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity").withParcelable("model",
                    this.userInfo).navigation(this);
        }
        else if (view.getId() == ResourceUtil.getId(this.mContext, "tv_gsc_minor_goto")) {
            // The reply comes back later through onAntiResponse; nothing is disabled in the
            // meantime, so each tap sends a new request.
            this.mPresenter.requestAntiInfo(this.userInfo.access_key);
        }
    }

    @Override
    public void setPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14574, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // attachView registers this activity as the view that receives onAntiResponse and
        // onReminderUpdated.
        this.mPresenter = new RealNameAuthPresenter();
        this.mPresenter.attachView(this);
    }

    /**
     * Only called with "identity_gov" in this class, so it sends {type=1}.
     */
    public final void trackIdentityEvent(String eventName, boolean click, String type, String result) {
        if (PatchProxy.proxy(new Object[]{eventName, Byte.valueOf(click ? (byte) 1 : (byte) 0), type, result}, this,
                changeQuickRedirect, false, 14577, new Class[]{String.class, Boolean.TYPE,
                        String.class, String.class}, Void.TYPE).isSupported) {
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

    /**
     * Unlike the invalid-auth screen, there is no null check here: a missing routed user throws
     * when initEvent calls this.
     */
    public final void fillAuthName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14573, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.authNameView.setText(this.userInfo.auth_name);
    }

    /**
     * Both auth callbacks are empty because this screen never submits the form itself.
     */
    @Override
    public void onAuthSucceeded(RealNameResModel realNameResModel) {
    }

    @Override
    public void onAuthFailed(RealNameResModel realNameResModel) {
    }

    @Override
    public void onAntiResponse(RealNameResModel realNameResModel) {
        if (PatchProxy.proxy(new Object[]{realNameResModel}, this, changeQuickRedirect, false, 14579,
                new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Code "-101" calls finishAll first and then asks GSCLoginManager to show the login with
        // "phone".
        if (TextUtils.equals(realNameResModel.code, String.valueOf(-101))) {
            finishAll();
            GSCLoginManager.getInstance().showLogin("phone");
        }
        else if (TextUtils.isEmpty(realNameResModel.custom_message) && TextUtils.equals(realNameResModel.code, "0")) {
        }
        else {
            // Reached for any code other than "-101", except code "0" with an empty
            // custom_message, which does nothing. For example, code "0" with a non-empty
            // custom_message lands here, as does code "1" with no message. The reminder goes into
            // the service's user, not the routed userInfo.
            this.userInfoService.getUserInfo().friendly_reminder = realNameResModel.friendly_reminder;
        }
    }

    @Override
    public void onReminderUpdated(RealNameResModel realNameResModel) {
        if (PatchProxy.proxy(new Object[]{realNameResModel}, this, changeQuickRedirect, false, 14578,
                new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // This is the same write as the last branch of onAntiResponse, but done unconditionally.
        this.userInfoService.getUserInfo().friendly_reminder = realNameResModel.friendly_reminder;
    }
}
