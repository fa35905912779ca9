/*
 * Notice screen that shows the stored user's auth_name and offers a single action: the update view
 * opens RealNameAuthActivity with the user taken from UserInfoService. The back key does nothing
 * and both title buttons are hidden, which leaves the update view as the screen's only control.
 * When its views are set up, the screen records an "identity_gov" event with type "2". If the
 * service holds no user, fillAuthName finishes the activity during initEvent.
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
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;

public class RealNameAuthInvalidActivity extends BaseActivity {
    /**
     * Passed to every PatchProxy.proxy call here; a call the proxy supports returns early without
     * running the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public ImageView backView;
    public ImageView closeView;
    public TextView authNameView;
    public TextView updateView;
    /**
     * The user is read from this service on each use rather than cached, so both the shown name
     * and the user passed on come from the service at that moment.
     */
    @Autowired
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14562,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceUtil.getLayoutId(this.mContext, "gsc_activity_real_name_auth_invalid");
    }

    /**
     * The empty override swallows the back key, so it cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14563,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Type "2" tells this screen's display event apart from the minor screen's, which sends
        // "1".
        trackIdentityEvent("identity_gov", false, "2", "");
        TextView tipView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_invalid_tip"));
        this.authNameView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_invalid_auth_name"));
        this.updateView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_invalid_update"));
        this.backView = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_back"));
        this.closeView = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14564, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.updateView.setOnClickListener(this.clickListener);
        // fillAuthName writes to authNameView, so it must run after initView has found that view.
        fillAuthName();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14567, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE keeps the title bar's layout while removing both buttons as exits.
        this.backView.setVisibility(View.INVISIBLE);
        this.closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14566, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Only the update view has a listener here, so any other id is ignored.
        if (view.getId() == ResourceUtil.getId(this.mContext, "tv_gsc_invalid_update")) {
            // Opens the form with the stored user, whose uid the submit sends.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity").withParcelable("model", this.userInfoService.getUserInfo()).navigation(this);
        }
    }

    /**
     * With no stored user, the activity finishes instead of showing a name; otherwise auth_name is
     * set as stored, with no formatting.
     */
    public final void fillAuthName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14565,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserInfoModel userInfo = this.userInfoService.getUserInfo();
        if (userInfo == null) {
            finish();
        }
        else {
            this.authNameView.setText(userInfo.auth_name);
        }
    }

    /**
     * In this class it is only called with "identity_gov", so the map always holds just the type,
     * here {type=2}.
     */
    public final void trackIdentityEvent(String eventName, boolean click, String type, String result) {
        if (PatchProxy.proxy(new Object[]{eventName, Byte.valueOf(click ? (byte) 1 : (byte) 0), type, result}, this,
                changeQuickRedirect, false, 14568, new Class[]{String.class, Boolean.TYPE,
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
}
