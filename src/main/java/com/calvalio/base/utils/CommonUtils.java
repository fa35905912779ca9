/*
 * Process-wide holders for the Application, the game's host activity and the activity most
 * recently created or resumed. setApplication must run first: until then getApplication returns
 * null, and the tracker that updates currentActivity only sees lifecycle events from its
 * registration on. The host activity is set by hand and held strongly, while the current one sits
 * in a WeakReference.
 */
package com.calvalio.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The application, the activity in front and the game's (host) activity.
 */
public class CommonUtils {

    private static Application application;
    private static Activity hostActivity;
    /**
     * Starts as an empty reference, so getCurrentActivity returns null rather than throwing before
     * any activity is seen.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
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

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one: if B was resumed after A
            // and A is then destroyed, B stays current.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    };

    /**
     * Keeps the application and starts tracking its activities.
     */
    public static void setApplication(Application app) {
        // Unregistering from the previous application means that a second call keeps just one
        // registration of the tracker, on the new application.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(TRACKER);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(TRACKER);
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }
}
