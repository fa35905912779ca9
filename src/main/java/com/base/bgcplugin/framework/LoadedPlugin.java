/*
 * Reads a plug-in APK in the constructor. The hidden PackageParser parses its manifest. A
 * Resources is built over an AssetManager pointed at the APK, using the host's display metrics and
 * configuration. A DexClassLoader with the host's loader as parent loads its code. The query
 * methods match intents against the parsed components: explicit intents by class name alone, and
 * implicit ones through each component's IntentFilters, with the host's ContentResolver used to
 * resolve types. resolveActivity and resolveService return the first match in manifest order, not
 * the one with the highest priority.
 */
package com.base.bgcplugin.framework;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.base.bgcplugin.exception.InitializationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * A plug-in APK read into memory: its package, its activities, services, receivers and providers
 * with their intent filters, its own resources and a class loader over its code.
 */
public class LoadedPlugin {
    public final File mLocation;
    public final PackageParser.Package mPackage;
    public final ContentResolver mContentResolver;
    public final Resources mResources;
    public final ClassLoader mClassLoader;

    /**
     * A failure while parsing or building resources becomes an InitializationException that
     * carries the cause's text; the class loader is created outside that try block.
     */
    public LoadedPlugin(Context hostContext, File apk) throws InitializationException {
        mLocation = apk;
        mContentResolver = hostContext.getContentResolver();
        try {
            mPackage = new PackageParser().parsePackage(apk, PackageParser.PARSE_MUST_BE_APK);
            // The parsed application info is pointed at the APK path, so anything that reads
            // sourceDir or publicSourceDir finds the plug-in file.
            mPackage.applicationInfo.sourceDir = apk.getAbsolutePath();
            mPackage.applicationInfo.publicSourceDir = apk.getAbsolutePath();
            // The AssetManager constructor is not public API, so reflection creates it;
            // addAssetPath then adds the APK as an asset source.
            AssetManager assets = AssetManager.class.newInstance();
            assets.addAssetPath(apk.getAbsolutePath());
            Resources hostResources = hostContext.getResources();
            // Using the host's metrics and configuration lets plug-in resources resolve for the
            // same screen density and locale as the host.
            mResources = new Resources(assets, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        } catch (Exception e) {
            throw new InitializationException("can not load " + apk + ": " + e);
        }
        // getDir creates the private directory if it is missing; it receives the optimised dex
        // output.
        File dexDir = hostContext.getDir("dex", Context.MODE_PRIVATE);
        // With the host loader as parent, classes present in both are loaded from the host first.
        // No native library path is given.
        mClassLoader = new DexClassLoader(apk.getAbsolutePath(), dexDir.getAbsolutePath(), null, hostContext.getClassLoader());
    }

    public String getPackageName() {
        return mPackage.packageName;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public Resources getResources() {
        return mResources;
    }

    /**
     * Compares the class name only and ignores the component's package; returns null when nothing
     * matches.
     */
    public ActivityInfo getActivityInfo(ComponentName component) {
        for (PackageParser.Activity activity : mPackage.activities) {
            if (activity.className.equals(component.getClassName())) {
                return activity.info;
            }
        }
        return null;
    }

    /**
     * The provider whose authorities (a ';' list) hold name, else null.
     */
    public ProviderInfo resolveContentProvider(String name, int flags) {
        // An authority string such as "a;b" matches both the name "a" and the name "b".
        for (PackageParser.Provider provider : mPackage.providers) {
            String authority = provider.info.authority;
            if (authority != null) {
                for (String one : authority.split(";")) {
                    if (one.equals(name)) {
                        return provider.info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * In these query methods the flags argument is not read.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        return query(mPackage.activities, intent, false);
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return query(mPackage.services, intent, true);
    }

    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return query(mPackage.receivers, intent, false);
    }

    /**
     * Returns the first match in manifest order; the priority that query records does not affect
     * which match is picked.
     */
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        List<ResolveInfo> query = queryIntentActivities(intent);
        return query.isEmpty() ? null : query.get(0);
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        List<ResolveInfo> query = queryIntentServices(intent, flags);
        return query.isEmpty() ? null : query.get(0);
    }

    /**
     * An intent with a component matches the component of that class name (its package may
     * already be the host's); any other intent matches the components whose filters take it.
     */
    private List<ResolveInfo> query(List<? extends PackageParser.Component<? extends PackageParser.IntentInfo>> components, Intent intent, boolean service) {
        List<ResolveInfo> result = new ArrayList<>();
        ComponentName target = intent.getComponent();
        for (PackageParser.Component<? extends PackageParser.IntentInfo> component : components) {
            if (target != null) {
                if (target.getClassName().equals(component.className)) {
                    result.add(newResolveInfo(component, null, service));
                }
                continue;
            }
            for (IntentFilter filter : component.intents) {
                // A negative result from match is a no-match code; with resolve set to true, the
                // resolver supplies the intent's data type.
                int match = filter.match(mContentResolver, intent, true, "LoadedPlugin");
                if (match >= 0) {
                    ResolveInfo info = newResolveInfo(component, filter, service);
                    info.match = match;
                    info.priority = filter.getPriority();
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Receivers are parsed as PackageParser.Activity, so this cast covers all three lists that
     * query passes in. filter is null for explicit matches.
     */
    private ResolveInfo newResolveInfo(PackageParser.Component<?> component, IntentFilter filter, boolean service) {
        ResolveInfo info = new ResolveInfo();
        ComponentInfo componentInfo = component instanceof PackageParser.Activity ? ((PackageParser.Activity) component).info : ((PackageParser.Service) component).info;
        if (service) {
            info.serviceInfo = (ServiceInfo) componentInfo;
        } else {
            info.activityInfo = (ActivityInfo) componentInfo;
        }
        info.filter = filter;
        return info;
    }
}
