/*
 * Opens SharedPreferences files away from the calling thread. loadPreferences wraps a
 * LoadSharedPreferences callable in a FutureTask, queues it on one worker thread and returns the
 * task right away as a Future. A caller's get then blocks until the file is open. The callable's
 * call delegates to loadSharedPreferences, which asks the Context for the named file in private
 * mode. Each method first asks PatchProxy.proxy and returns its result when isSupported is set.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class SharedPreferencesLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final Executor mExecutor;

    public SharedPreferencesLoader() {
        // Because there is a single thread, queued loads run one at a time in the order they were
        // submitted.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @SuppressWarnings("unchecked")
    public Future<SharedPreferences> loadPreferences(Context context, String preferencesName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, preferencesName}, this, changeQuickRedirect,
                false, 10770, new Class[]{Context.class, String.class}, Future.class);
        if (result.isSupported) {
            return (Future<SharedPreferences>) result.result;
        }
        final FutureTask<SharedPreferences> task = new FutureTask<>(
                new LoadSharedPreferences(context, preferencesName));
        // The task is returned after it is queued, not after it runs, so it may still be pending
        // when the caller receives it.
        mExecutor.execute(task);
        return task;
    }

    public static class LoadSharedPreferences implements Callable<SharedPreferences> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public final Context mContext;
        public final String mPrefsName;

        public LoadSharedPreferences(Context context, String preferencesName) {
            mContext = context;
            mPrefsName = preferencesName;
        }

        public SharedPreferences loadSharedPreferences() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10771,
                    new Class[0], SharedPreferences.class);
            if (result.isSupported) {
                return (SharedPreferences) result.result;
            }
            // MODE_PRIVATE limits the file to this app.
            return mContext.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
        }

        @Override
        public SharedPreferences call() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10772,
                    new Class[0], Object.class);
            if (result.isSupported) {
                return (SharedPreferences) result.result;
            }
            return loadSharedPreferences();
        }
    }
}
