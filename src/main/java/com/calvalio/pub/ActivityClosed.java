/*
 * A lifecycle listener that reacts to a single event: when a destroyed activity is an instance of
 * the given class, it calls onClosed. The other callbacks are empty. A subclass must unregister
 * itself, as askAgreement does, or it stays registered and fires again for every later screen of
 * that class.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hears when a screen of one class is destroyed.
 */
abstract class ActivityClosed implements Application.ActivityLifecycleCallbacks {

    private final Class<? extends Activity> screen;

    ActivityClosed(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    abstract void onClosed();

    @Override
    public void onActivityDestroyed(Activity activity) {
        // isInstance also matches subclasses of the given class.
        if (screen.isInstance(activity)) {
            onClosed();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
