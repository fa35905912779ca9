package com.calvalio.minor_anti;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.facade.annotation.Autowired;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real_modify.model.RealNameResModel;

/**
 * The anti-addiction notice: shows anti_msg with one button. With "anti_remind" the button closes
 * the page; with "anti_ban" the minor may not go on, so it ends the running flow as cancelled and
 * closes the SDK pages. Back does what the button does.
 */
public class MinorAntiActivity extends BaseActivity {

    @Autowired(name = "anti_msg")
    public String antiMsg;
    @Autowired(name = "anti_type")
    public String antiType;
    /** The real-name answer; only the real-name update's success page passes it. */
    @Autowired(name = "model")
    public RealNameResModel resModel;

    public TextView msgView;
    public TextView confirmView;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_minor_anti");
    }

    @Override
    public void initView() {
        msgView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_anti_msg"));
        confirmView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_anti_confirm"));
    }

    @Override
    public void initEvent() {
        confirmView.setOnClickListener(clickListener);
        msgView.setText(antiMsg);
    }

    @Override
    public void initTitle() {
        ImageView logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));
        LinearLayout smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));
        TextView smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_prompt"));
        findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back")).setVisibility(View.INVISIBLE);
        findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close")).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        confirm();
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_anti_confirm")) {
            confirm();
        }
    }

    /**
     * A banned minor's flow ends as cancelled with every SDK page closed; a reminder only closes.
     */
    public final void confirm() {
        if (TextUtils.equals(antiType, "anti_ban")) {
            callback2GameClose();
        } else {
            finish();
        }
    }
}
