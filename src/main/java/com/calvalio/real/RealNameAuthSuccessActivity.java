/*
 * Screen shown after identity verification succeeds. It receives the user, the verification
 * result, an order and a source tag through router-injected fields. initView must run before
 * initTitle and initEvent, because both of those use the views it looks up. Tapping the
 * acknowledge button closes all screens, and for a payment source with an order it also routes to
 * a payment-limit screen carrying that order and user.
 */
package com.calvalio.real;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real.model.RealNameResModel;

public class RealNameAuthSuccessActivity extends BaseActivity {

	public static ChangeQuickRedirect changeQuickRedirect;

	public TextView knowButton;

	public ImageView backButton, closeButton;

	/**
	 * The injection keys must match the ones RealNameAuthenticationActivity passes when it routes
	 * here: "model", "r_model", "order" and "key_from".
	 */
	@Autowired(name = "model")
	public UserInfoModel userInfo;

	@Autowired(name = "r_model")
	public RealNameResModel realNameResult;
	@Autowired(name = "order")
	public OrderReqModel orderReq;
	@Autowired(name = "key_from")
	public String fromSource;

	/**
	 * The empty body consumes the back key, so the acknowledge button is the only way out.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void initTitle() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14516, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// INVISIBLE keeps the views' layout space while hiding them, and the title bar's back and
		// close actions are unavailable.
		backButton.setVisibility(View.INVISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initView() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14513, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		knowButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth_success_know"));
		backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
		closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
	}

	@Override
	public void onCustomClicks(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14515, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth_success_know")) {
			// The payment route needs both a non-null order and the "key_from_pay" tag. A pay
			// source with a null order, or any tag other than the two checked, leaves the click
			// with no effect.
			if (orderReq != null && TextUtils.equals(fromSource, "key_from_pay")) {
				finishAll();
				// The same order and user objects that were injected here are forwarded under
				// "key_req" and "model".
				Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", orderReq).withParcelable("model", userInfo).navigation();
			} else if (TextUtils.equals(fromSource, "key_from_anti")) {
				finishAll();
			}
		}
	}

	@Override
	public void initEvent() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14514, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		knowButton.setOnClickListener(clickListener);
	}

	@Override
	public int initLayout() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14512, new Class[0], Integer.TYPE);
		// The layout is looked up by resource name at runtime through ResourceUtil.
		return proxy.isSupported ? ((Integer) proxy.result).intValue() : ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth_success");
	}
}
