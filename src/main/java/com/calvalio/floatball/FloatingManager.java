/*
 * Creates a single manager on the first get and keeps it in a static field after that.
 * attachToWindow removes any current ball before it inflates a new one. It records the window only
 * after the add, and detachActivity compares against that window, so destroying another activity
 * leaves the ball in place. The show flag outlives each view, so a visibility chosen before or
 * between attachments applies to the next ball. setFloatingBean only stores the bean.
 */
package com.calvalio.floatball;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.model.FloatingBean;

/**
 * Puts one floating ball (layout gsc_float_ball) on the decor view of the window it is attached
 * to; attaching to another window moves it there.
 */
public class FloatingManager {

    public static boolean enableFloating;

    private static FloatingManager instance;

    private View ballView;
    private Window window;
    /**
     * Starts true, so a ball attached before any setBallVisibility call is visible.
     */
    private boolean show = true;
    private FloatingBean floatingBean;

    public static FloatingManager get() {
        if (instance == null) {
            instance = new FloatingManager();
        }
        return instance;
    }

    public void attachActivity(Activity activity) {
        attachToWindow(activity.getWindow());
    }

    public void detachActivity(Activity activity) {
        if (window == activity.getWindow()) {
            detachToWindow();
        }
    }

    public void attachToWindow(Window window) {
        detachToWindow();
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // Inflating against decor with attachToRoot false gives the view the decor's layout params
        // without adding it; addView below then adds it exactly once.
        ballView = LayoutInflater.from(window.getContext())
                .inflate(ResourceUtil.getLayoutId(window.getContext(), "gsc_float_ball"), decor, false);
        ballView.setVisibility(show ? View.VISIBLE : View.GONE);
        decor.addView(ballView);
        this.window = window;
    }

    public void detachToWindow() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
        window = null;
    }

    /**
     * The ball is made when it is attached; this hands back the manager that takes the config.
     */
    public FloatingManager create(Activity activity) {
        return this;
    }

    public void setFloatingBean(FloatingBean floatingBean) {
        this.floatingBean = floatingBean;
    }

    public void setBallVisibility(boolean monitorStatus, boolean show) {
        this.show = show;
        if (ballView != null) {
            ballView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
