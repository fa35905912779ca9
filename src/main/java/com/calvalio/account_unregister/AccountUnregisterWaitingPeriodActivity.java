/*
 * Fills the page in BaseActivity's order, after userInfo has been injected from the route's model
 * extra. initView finds the three text views, initEvent wires the button and writes the name and
 * message, and initTitle replaces the logo with a small prompt title and no back or close icon.
 * Pressing confirm finishes only this page.
 */
package com.calvalio.account_unregister;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.facade.annotation.Autowired;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtil;

/**
 * Tells the player that the account of a login answered 500101 is in its deletion waiting period:
 * the account's name and the server's message, with one button that closes the page and goes back
 * to the page that opened it.
 */
public class AccountUnregisterWaitingPeriodActivity extends BaseActivity {

    /** The login's answer. */
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    /**
     * Set in initView and used in initEvent, which relies on BaseActivity calling initView first.
     */
    public TextView nameView;
    public TextView msgView;
    public TextView confirmView;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_account_unregister_waiting");
    }

    @Override
    public void initView() {
        nameView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_unregister_name"));
        msgView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_unregister_msg"));
        confirmView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_unregister_confirm"));
    }

    @Override
    public void initEvent() {
        confirmView.setOnClickListener(clickListener);
        // Reads the injected userInfo, so a route without a model makes this line throw
        // NullPointerException.
        nameView.setText(userInfo.username);
        msgView.setText(userInfo.custom_message);
    }

    @Override
    public void initTitle() {
        ImageView logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));
        LinearLayout smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));
        TextView smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_prompt"));
        // INVISIBLE rather than GONE keeps their space in the title bar while leaving nothing to
        // tap.
        findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back")).setVisibility(View.INVISIBLE);
        findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close")).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_unregister_confirm")) {
            // Closes only this page, not every SDK page as callback2GameClose would.
            finish();
        }
    }
}
