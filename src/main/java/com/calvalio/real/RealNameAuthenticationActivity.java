/*
 * Collects a name and an ID card number and sends them, together with the user's uid and an
 * injected security service, to RealNameAuthPresenter. The presenter answers through onAuthSuccess
 * or onAuthFailure. On success the screen tracks and logs the result, closes all screens and
 * routes to the success screen, passing the result, user, order and source tag. On failure it
 * logs, then shows a ban screen for code 500051 with a message, or a toast otherwise. setPresenter
 * must have run before confirm is tapped, and initView before initTitle and initEvent, because
 * those use mPresenter and the looked-up views.
 */
package com.calvalio.real;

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
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.GSCLoginManager;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.real.model.RealNameResModel;
import com.calvalio.real.mvp.RealNameAuthPresenter;
import com.calvalio.real.mvp.RealNameAuthView;

import java.util.HashMap;

public class RealNameAuthenticationActivity extends BaseActivity<RealNameAuthPresenter> implements RealNameAuthView {
	public static ChangeQuickRedirect changeQuickRedirect;

	public EditText nameInput, cardNumberInput;
	public TextView titleText, confirmButton, changeButton;
	public ImageView backButton, closeButton;

	@Autowired(name = "order")
	public OrderReqModel orderReq;
	/**
	 * Passed unchanged to the presenter when confirm is tapped.
	 */
	@Autowired
	public ISecurityService securityService;
	@Autowired(name = "model")
	public UserInfoModel userInfo;
	/**
	 * Source tag; "key_from_anti" and "key_from_pay" hide the switch-account button here, and the
	 * success screen branches on the same values.
	 */
	@Autowired(name = "key_from")
	public String fromSource;

	/**
	 * The empty body consumes the back key, so the screen cannot be dismissed that way.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void initTitle() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14524, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		backButton.setVisibility(View.INVISIBLE);
		closeButton.setVisibility(View.INVISIBLE);
		// For either source the button is hidden and its listener removed; with any other tag it
		// stays visible and active.
		if (TextUtils.equals(fromSource, "key_from_anti")) {
			changeButton.setVisibility(View.INVISIBLE);
			changeButton.setOnClickListener(null);
		}

		if (TextUtils.equals(fromSource, "key_from_pay")) {
			changeButton.setVisibility(View.INVISIBLE);
			changeButton.setOnClickListener(null);
		}
	}

	@Override
	public void onAuthSuccess(RealNameResModel realNameResult) {
		if (PatchProxy.proxy(new Object[]{realNameResult}, this, changeQuickRedirect, false, 14525, new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
			return;
		}
		// Status "1" is recorded as the result for success, and onAuthFailure uses "2".
		trackIdentityResult("identity_result", false, "", "1");
		// The event name depends only on whether an order was injected: "real_name_pay" with one,
		// "real_name" without.
		if (orderReq != null) {
			logData("real_name_pay", "real_name", "1", userInfo, realNameResult.code, realNameResult.message);
		} else {
			logData("real_name", "real_name", "1", userInfo, realNameResult.code, realNameResult.message);
		}
		finishAll();
		// The order and tag are forwarded even when the order is null, so the success screen can
		// pick its branch from the same inputs.
		Router.getInstance().build("/gsc_realname_auth_library/RealNameAuthSuccessActivity").withParcelable("r_model", realNameResult).withParcelable("model", userInfo).withParcelable("order", orderReq).withString("key_from", fromSource).navigation();
	}

	@Override
	public void initEvent() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14520, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		confirmButton.setOnClickListener(clickListener);
		changeButton.setOnClickListener(clickListener);
		refreshTitle();
	}

	@Override
	public void setPresenter() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14523, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// onCustomClicks dereferences mPresenter, so it has to be created and attached here before
		// confirm is tapped.
		mPresenter = new RealNameAuthPresenter();
		mPresenter.attachView(this);
	}

	@Override
	public void onAuthFailure(RealNameResModel realNameResult) {
		if (PatchProxy.proxy(new Object[]{realNameResult}, this, changeQuickRedirect, false, 14526, new Class[]{RealNameResModel.class}, Void.TYPE).isSupported) {
			return;
		}
		trackIdentityResult("identity_result", false, "", "2");
		if (orderReq != null) {
			// Failure logs custom_message with code "0", whereas success logs message with code
			// "1".
			logData("real_name_pay", "real_name", "0", userInfo, realNameResult.code, realNameResult.custom_message);
		} else {
			logData("real_name", "real_name", "0", userInfo, realNameResult.code, realNameResult.custom_message);
		}
		// Only code "500051" with a non-empty message opens the ban screen with that message. For
		// example, code "500051" with an empty message falls through to the toast of
		// custom_message.
		if (TextUtils.equals(String.valueOf(500051), realNameResult.code) &&
				!TextUtils.isEmpty(realNameResult.message)) {
			Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", realNameResult.message).withString("anti_type", "anti_ban").navigation();
		} else {
			ToastUtils.showToast(realNameResult.custom_message);
		}
	}

	@Override
	public void initView() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14519, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The entry event "identity" is tracked with empty result and status, so no "result" entry
		// is added.
		trackIdentityResult("identity", false, "", "");
		titleText = findViewById(ResourceUtil.getId(mContext, "tv_gsc_real_name_top"));
		confirmButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth_confirm"));
		backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
		closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
		nameInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name"));
		cardNumberInput = findViewById(ResourceUtil.getId(mContext, "et_gsc_real_name_card"));
		changeButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_real_name_change"));
	}

	@Override
	public void onCustomClicks(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14522, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth_confirm")) {
			// Both inputs are trimmed but not checked for emptiness before being sent. userInfo
			// must have been injected, because its uid is read here.
			mPresenter.realNameAuth(userInfo.uid, nameInput.getText().toString().trim(), cardNumberInput.getText().toString().trim(), securityService, null, 0, this);
		} else if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_real_name_change")) {
			// Only this event is sent with the report flag set to true; the other tracked events
			// pass false.
			trackIdentityResult("switch", true, "", "");
			finishAll();
			GSCLoginManager.getInstance().showLogin("phone");
		}
	}

	public final void trackIdentityResult(String act, boolean report, String result, String status) {
		if (PatchProxy.proxy(new Object[]{act, new Byte(report ? (byte) 1 : (byte) 0), result, status}, this, changeQuickRedirect, false, 14527, new Class[]{String.class, Boolean.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		// Only "identity_result" adds a "result" entry holding status; other acts send an empty
		// map.
		HashMap<String, String> map = new HashMap<>();
		if (TextUtils.equals(act, "identity_result")) {
			map.put("result", status);
		}
		// Module, category and type values are fixed, so only act, report and the map vary between
		// calls.
		trackData("gsc_realname_auth_library", "identity", act, report, "3", map);
	}

	public final void refreshTitle() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14521, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Called from initEvent, so titleText is already found; the text comes from the shared
		// config at that moment.
		titleText.setText(GSCBaseConfig.getInstance().getRealNameTip());
	}

	@Override
	public int initLayout() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14518, new Class[0], Integer.TYPE);
		// The layout is looked up by resource name at runtime through ResourceUtil.
		return proxy.isSupported ? ((Integer) proxy.result).intValue() : ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_authentication");
	}
}
