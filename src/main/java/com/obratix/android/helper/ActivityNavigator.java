package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obratix.android.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens an SDK screen for a caller that waits off the main thread. The caller's pid keys a lock;
 * the screen writes its result under the pid and wakes the lock.
 */
public class ActivityNavigator {
    public static final String CALLING_PID = "CallingPid";

    public static final Map<Integer, String> results = new ConcurrentHashMap<Integer, String>();
    public static final Map<Integer, String> resultMap = results;
    public static final Map<Integer, Integer> locks = new ConcurrentHashMap<Integer, Integer>();
    public static final Map<Integer, Integer> lockMap = locks;

    public static final AtomicInteger nextPid = new AtomicInteger(1000);

    public Activity activity;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    /** Wakes the caller waiting on pid without a result; finishes the screen too when asked. */
    public void notifyCaller(int pid, boolean finish) {
        Integer lock = locks.get(pid);
        if (lock != null) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        if (finish && activity != null) {
            activity.finish();
        }
    }

    public static void startActivity(Context context, Class<?> cls, int callingPid, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(CALLING_PID, callingPid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen and blocks until it answers. Call off the main thread. Returns the screen's
     * result, or null when it closed without one.
     */
    public static String startActivityAndWait(Context context, Class<?> cls, Bundle extras) {
        int pid = nextPid.incrementAndGet();
        // pids start above the Integer cache, so each lock is an object of its own
        Integer lock = Integer.valueOf(pid);
        locks.put(pid, lock);
        try {
            synchronized (lock) {
                startActivity(context, cls, pid, extras);
                lock.wait();
            }
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            locks.remove(pid);
        }
        return results.remove(pid);
    }
}
