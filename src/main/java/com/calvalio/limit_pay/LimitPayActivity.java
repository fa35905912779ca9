/*
 * Shows a payment-limit notice whose only exit is the submit view. Its click reaches
 * onCustomClicks and calls callback2GamePayClose. The back key is swallowed, and the title back
 * and close images are hidden with no listeners. initEvent and initTitle use views that initView
 * looks up, so initView must run first. refreshMessage fills the notice from the routed
 * limitPayHtml or, when that is empty, from a default string resource.
 */
package com.calvalio.limit_pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.annotation.Autowired;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 粗概说明:限额提示页面
 *
 */
public class LimitPayActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Optional HTML message injected by the router; null or "" falls back to the default string
     * resource.
     */
    @Autowired
    public String limitPayHtml;

    public TextView limitPayText;
    public TextView submitView;

    /**
     * Shared title-bar views; initTitle swaps the large logo for a small text title and hides back
     * and close.
     */
    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;


    /**
     * Not calling super keeps the activity open, so the page can only be left through the submit
     * click.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public int initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13376, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (int) result.result;
        }
        // The layout is found by resource name at run time through ResourceUtil, not by a
        // generated id constant.
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_limit_pay");
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13377, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All views are resolved from resource names; initEvent, refreshMessage and initTitle call
        // them without null checks.
        limitPayText = findViewById(ResourceUtil.getId(mContext, "tv_gsc_limit_pay"));

        submitView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_limit_pay_submit"));

        backImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));

        closeImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));

        logoImage = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_logo"));

        smallTitleLayout = findViewById(ResourceUtil.getId(mContext, "ll_gs_title_logo_small"));

        smallTitleText = findViewById(ResourceUtil.getId(mContext, "tv_gs_title_logo_small"));
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13378, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only submit gets a listener, so the title images react to nothing on this page.
        submitView.setOnClickListener(clickListener);
        // Runs after the listener is set and needs limitPayText from initView.
        refreshMessage();
    }

    /**
     * 刷新限额提示页的内容
     */
    public final void refreshMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13379, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the default
        // text.
        if (!TextUtils.isEmpty(limitPayHtml)) {
            limitPayText.setText(Html.fromHtml(limitPayHtml));
        } else {
            // setText with an int loads the string resource with that id.
            limitPayText.setText(ResourceUtil.getStringId(mContext, "gsc_string_limit_pay"));
        }
    }

    @Override
    public void onCustomClicks(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13380, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Compares against the id resolved from the same name initView used for submitView.
        if (view.getId() == ResourceUtil.getId(mContext, "tv_gsc_limit_pay_submit")) {
            //点击确定时回调给游戏方
            callback2GamePayClose();
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13381, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE hides back and close but keeps their space in the title bar.
        backImage.setVisibility(View.INVISIBLE);
        closeImage.setVisibility(View.INVISIBLE);
        smallTitleText.setText(ResourceUtil.getStringId(mContext, "gsc_string_prompt"));

    }


}
