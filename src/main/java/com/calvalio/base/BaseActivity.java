package com.calvalio.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.base.router.facade.annotation.Autowired;
import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ILogService;
import com.calvalio.base.service.RouteProcessServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SDK's pages. onCreate fills the page's {@link Autowired} fields, sets the layout,
 * then calls setPresenter, initView, initEvent and initTitle, in that order.
 */
public abstract class BaseActivity<P> extends Activity {

    /**
     * The SDK pages alive now, the jigsaw pages among them, oldest first.
     */
    static final List<Activity> PAGES = new ArrayList<>();

    public Context mContext;
    public P mPresenter;

    @Autowired
    public ILogService logService;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCustomClicks(v);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        PAGES.add(this);
        Router.getInstance().inject(this);
        setContentView(initLayout());
        setPresenter();
        initView();
        initEvent();
        initTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PAGES.remove(this);
    }

    /**
     * Back on the last SDK page ends the running flow as cancelled, as the close button does; on a
     * page with another SDK page under it, back just goes back.
     */
    @Override
    public void onBackPressed() {
        for (Activity page : PAGES) {
            if (page != this && !page.isFinishing()) {
                super.onBackPressed();
                return;
            }
        }
        callback2GameClose();
    }

    public abstract int initLayout();

    public abstract void initView();

    public abstract void initEvent();

    public abstract void initTitle();

    public abstract void onCustomClicks(View view);

    public void setPresenter() {
    }

    /**
     * Closes every SDK page.
     */
    public void finishAll() {
        for (Activity page : new ArrayList<>(PAGES)) {
            page.finish();
        }
    }

    /**
     * The user closed the pages: they close and the running flow ends as cancelled.
     */
    public void callback2GameClose() {
        finishAll();
        RouteProcessServiceImpl.getInstance().notifyInterrupt();
    }

    /**
     * The user closed a pay page: the pages close and the pay flow ends as cancelled.
     */
    public void callback2GamePayClose() {
        finishAll();
        RouteProcessServiceImpl.getInstance().notifyPayClose();
    }

    /**
     * A tracking event: a click when click is true, else a page view.
     */
    public void trackData(String module, String category, String event, boolean click, String level, Map<String, String> extraData) {
        if (logService == null) {
            return;
        }
        if (click) {
            logService.trackDataClick(module, category, event, level, extraData);
        } else {
            logService.trackDataPageView(module, category, event, level, extraData);
        }
    }

    /**
     * A log event of a request's outcome ("1" or "0") for the user, with the answer's code and
     * message.
     */
    public void logData(String event, String category, String result, UserInfoModel user, String code, String message) {
        if (logService == null) {
            return;
        }
        Map<String, String> extraData = new HashMap<>();
        extraData.put("uid", user == null ? "" : user.uid);
        extraData.put("code", code);
        extraData.put("message", message);
        logService.logData(category, event, result, extraData);
    }
}
