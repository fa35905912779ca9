/*
 * Confirmation screen shown after a successful submit, holding the server response injected under
 * "r_model". The back key and both title buttons are disabled, so the know view is the screen's
 * only control. A tap on it, when the response carries a friendly_reminder, opens the minor anti
 * page in "anti_remind" mode with that text and finishes this screen. With no reminder, the tap
 * does nothing and the screen stays.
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
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real_modify.model.RealNameResModel;

public class RealNameSuccessActivity extends BaseActivity {
    /**
     * Passed to every PatchProxy.proxy call here; a call the proxy supports returns early without
     * running the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public ImageView backView;
    public ImageView closeView;
    public TextView knowView;
    /**
     * Injected from the "r_model" extra that RealNameAuthActivity sets on success; it is read only
     * in onCustomClicks.
     */
    @Autowired(name = "r_model")
    public RealNameResModel resModel;

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14581,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return ResourceUtil.getLayoutId(this.mContext, "gsc_activity_real_name_success");
    }

    /**
     * The empty override swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14582, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        this.knowView = findViewById(ResourceUtil.getId(this.mContext, "tv_gsc_auth_know"));
        this.backView = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_back"));
        this.closeView = findViewById(ResourceUtil.getId(this.mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14583, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.knowView.setOnClickListener(this.clickListener);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // INVISIBLE keeps the title layout while hiding both exits.
        this.backView.setVisibility(View.INVISIBLE);
        this.closeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14584, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Both conditions must hold; a null or empty reminder makes the tap do nothing.
        if (view.getId() == ResourceUtil.getId(this.mContext, "tv_gsc_auth_know") && !TextUtils.isEmpty(this.resModel.friendly_reminder)) {
            // The whole response goes along as "model", and its reminder becomes the page text.
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withParcelable("model",
                    this.resModel).withString("anti_msg", this.resModel.friendly_reminder).withString("anti_type",
                    "anti_remind").navigation(this);
            // Finishing after starting navigation takes this screen off the back stack, so
            // returning from the anti page does not show it again.
            finish();
        }
    }
}
