/*
 * Fetches the floating-ball configuration and decides from it whether the ball is shown. It then
 * keeps the ball attached to whichever activity is in the foreground by using application
 * lifecycle callbacks. The static FloatingManager.enableFloating flag is shared state. The window,
 * visibility and lifecycle attach calls do nothing until a successful getConfig sets it. mActivity
 * holds the most recently resumed activity. It serves as the attach target and as currentActivity.
 * The config check also prunes disabled modules from the parsed bean in place, and it pushes any
 * live settings to LiveUtils before the bean reaches the manager.
 */
package com.calvalio.floatball.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.collection.CollectionUtil;
import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.floatball.FloatingContext;
import com.calvalio.floatball.FloatingManager;
import com.calvalio.floatball.api.IFloatingService;
import com.calvalio.floatball.openlive.LiveUtils;
import com.calvalio.floatball.presenter.FloatingPresenter;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class FloatingServiceImpl implements IFloatingService {

    /**
     * Held weakly so a finished activity can still be collected; it is replaced on every resume.
     */
    public WeakReference<Activity> mActivity;

    /**
     * Remembers the Application the lifecycle listener was registered on; compared by identity to
     * skip re-registration.
     */
    private Application lifecycleApplication;

    @Override
    public void attachToWindow(Window window) {
        if (FloatingManager.enableFloating) {
            FloatingManager.get().attachToWindow(window);
        }
    }

    @Override
    public void detachToWindow() {
        if (FloatingManager.enableFloating) {
            FloatingManager.get().detachToWindow();
        }
    }

    @Override
    public void getConfig(final Activity activity) {
        // The lifecycle listener is added once per application.
        registerLifecycle();
        FloatingPresenter.getConfig(new InCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Any exception from parsing or attaching is caught and printed here, so a bad
                    // payload leaves the flag unchanged.
                    FloatingResp floatingResp = new Gson().fromJson(data, FloatingResp.class);
                    // isOpenFloatingMenu has side effects (module pruning, live config), so they
                    // happen only when the response carries data.
                    if (floatingResp != null && floatingResp.data != null && isOpenFloatingMenu(floatingResp.data)) {
                        // Set before attaching so that later resume and pause callbacks start
                        // attaching and detaching the ball.
                        FloatingManager.enableFloating = true;
                        Activity target;
                        // The request is asynchronous, so the last resumed activity is preferred
                        // over the one passed in, which may no longer be in front.
                        if (mActivity != null && mActivity.get() != null) {
                            target = mActivity.get();
                        } else {
                            target = activity;
                        }
                        FloatingManager.get().attachActivity(target);
                        // create and attachActivity receive the same target; the bean handed over
                        // already has disabled modules removed.
                        FloatingManager.get().create(target).setFloatingBean(floatingResp.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void switchBallVisibility(boolean monitorStatus, boolean monitorOver) {
        if (FloatingManager.enableFloating) {
            // The second argument is inverted: monitorOver true passes false.
            FloatingManager.get().setBallVisibility(monitorStatus, !monitorOver);
        }
    }

    private void registerLifecycle() {
        // Repeated calls with the same Application return here; if CommonUtils returns a different
        // one, another listener is registered on it.
        if (lifecycleApplication == CommonUtils.getApplication()) {
            return;
        }
        lifecycleApplication = CommonUtils.getApplication();
        // 注册Activity生命周期的监听
        CommonUtils.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the host activity known to CommonUtils triggers the "HostActivityDestroy"
                // callback, and its reference is cleared afterwards.
                if (activity == CommonUtils.getHostActivity()) { // 主Activity被销毁
                    CallbackManager.getInstance().getCallback()
                            .callback("HostActivityDestroy", null);
                    CommonUtils.setHostActivity(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded even while floating is disabled, so a later getConfig success can
                // attach to it.
                mActivity = new WeakReference<>(activity);
                // Any activity whose class name contains "WelcomeActivity" is skipped here and in
                // onActivityPaused, keeping attach and detach paired.
                if (FloatingManager.enableFloating && !activity.getClass().getName().contains("WelcomeActivity")) {
                    FloatingManager.get().attachActivity(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (FloatingManager.enableFloating && !activity.getClass().getName().contains("WelcomeActivity")) {
                    FloatingManager.get().detachActivity(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    /**
     * 是否展示悬浮入口
     */
    private boolean isOpenFloatingMenu(FloatingBean bean) {
        // Stays false when float_config is missing or is_enable is not 1; the live config below is
        // still applied in that case.
        boolean enableFloating = false;
        FloatingBean.FloatConfig floatConfig = bean.getFloat_config();
        boolean isNotEmpty;
        if (floatConfig != null && (floatConfig.getIs_enable() == 1)) {
            // 判断是否有模块开启，没有模块开启不展示
            isNotEmpty = CollectionUtil.isNotEmpty(floatConfig.getModules());

            if (isNotEmpty) {
                // 过滤掉已被关闭的模块
                for (Iterator<FloatingBean.Module> iterator = floatConfig.getModules().iterator(); iterator.hasNext(); ) {
                    FloatingBean.Module module = iterator.next();
                    boolean remove = false;
                    if (module.getIs_enable() != 1) {
                        remove = true;
                    } else if (module.getType().equals("OPEN_LIVE")) {
                        if (bean.getLive_config() == null || bean.getLive_config().getIs_enable() == 0) { // 直播服务未启用
                            remove = true;
                        }
                    }
                    // For example, with modules [A enabled, OPEN_LIVE enabled] and live is_enable
                    // 0, only A survives and the result is true. If OPEN_LIVE were the only
                    // module, the list would empty and the result would be false.
                    if (remove) {
                        iterator.remove();
                    }
                }

                isNotEmpty = CollectionUtil.isNotEmpty(floatConfig.getModules()); // 重新判断一下，防止开关都未开启的情况
            }

            enableFloating = isNotEmpty;
        }

        // 配置直播信息
        FloatingBean.LiveConfig liveConfig = bean.getLive_config();
        // Live settings are pushed whenever present, regardless of whether the floating entry ends
        // up enabled.
        if (liveConfig != null) {
            LiveUtils.setLiveConfig(liveConfig.getArea_id(), liveConfig.getGuide_display_num(),
                    liveConfig.getBili_app_download_url(), liveConfig.getIs_enable());
        }

        return enableFloating;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setApplication(Application application) {
        FloatingContext.resetApplication(application);
    }

    @Override
    public Activity currentActivity() {
        // Returns null before any activity has resumed since registration, or once that activity
        // has been collected.
        return mActivity == null ? null : mActivity.get();
    }
}
