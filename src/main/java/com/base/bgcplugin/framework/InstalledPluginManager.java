/*
 * Keeps a registry of plugin packages loaded into the host app and routes component lookups and
 * activity launches to them. Loaded plugins sit in a concurrent map keyed by package name; the
 * activity, service, receiver and provider queries walk all of them, returning either the first
 * single match or all lists merged. Before a plugin activity is launched, transformIntent fixes up
 * the target component, then markIntentIfNeeded tags the intent, sets the plugin class loader and
 * swaps the component for a host stub activity. Running services with their use counters, and
 * bound connection tokens, are kept in separate maps, each guarded by its own lock. Most methods
 * first pass their arguments to PatchProxy.proxy and return its result instead of running their
 * body when it reports isSupported.
 */
package com.base.bgcplugin.framework;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.commonlib.io.FileUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import gsc.PluginIntents;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class InstalledPluginManager {
    /**
     * Passed as the redirect object to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Picks a stub activity class name from the target class, launch mode and theme;
     * dispatchStubActivity uses it.
     */
    public final StubActivityInfo stubActivityInfo = new StubActivityInfo();//新建IPlugin实体类用于存放代理Activity
    public final Context mHostContext;//context
    /**
     * Keyed by LoadedPlugin.getPackageName(), so adding a second plugin with the same package
     * replaces the first; the concurrent map lets the query loops run while plugins are added or
     * removed.
     */
    public final Map<String, LoadedPlugin> mLoadedPlugins = new ConcurrentHashMap<>(); //线程安全操作，存放已经loadedPlugin()的apk
    /**
     * Updated together with mServiceCounters under the mServices lock in rememberService and
     * forgetService.
     */
    public final Map<ComponentName, Service> mServices = new HashMap<ComponentName, Service>();//存放当前运行的Service
    public final Map<IBinder, Intent> mBoundServices = new HashMap<IBinder, Intent>();//存放绑定的Service
    /**
     * Counters start at 0 in rememberService and are never changed in this class; callers reach
     * them through getServiceCounter.
     */
    public final Map<Service, AtomicInteger> mServiceCounters = new HashMap<Service, AtomicInteger>();//存放Service使用计数
    public final String hostPackageName;//当前应用的包名
    public final File pluginWorkDir;//插件工作目录
    public final String signature;
    /**
     * Null until setActivityManager is called.
     */
    public IActivityManager activityManager;

    /**
     * Fails construction with FileDirCreateException when FileUtil.checkDir rejects the private
     * "pp" directory returned by getDir.
     */
    public InstalledPluginManager(Context hostContext, String signature) throws InitializationException {
        this.mHostContext = hostContext;
        this.signature = signature;
        this.hostPackageName = hostContext.getPackageName();
        this.pluginWorkDir = mHostContext.getDir("pp", Context.MODE_PRIVATE); //app_pp
        if (!FileUtil.checkDir(pluginWorkDir)) {
            throw new FileDirCreateException(pluginWorkDir);
        }
    }

    /**
     * 处理intent的类名  实际上是找到插件的Activity和AndroidManifest.xml里预先注册好的Stub
     * 将LaunchMode和Theme匹配的标准替换为站位Activity
     *
     * @param intent 启动插件的Intent
     */
    private void dispatchStubActivity(Intent intent) {
        // When the proxy reports isSupported, the intent is returned unchanged: no stub is chosen
        // and the component stays as it was.
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 613, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        ComponentName component = intent.getComponent();
        // Assumes the intent has a component; markIntentIfNeeded only calls this after checking
        // that.
        String targetClassName = intent.getComponent().getClassName();
        // Resolves the plugin through PluginIntents.getTargetPackage(intent), not the component
        // package; in markIntentIfNeeded this runs only after the target extras and categories
        // have been added.
        LoadedPlugin loadedPlugin = this.getLoadedPlugin(intent);
        ActivityInfo info = loadedPlugin.getActivityInfo(component);
        if (info == null) {
            throw new RuntimeException("can not find " + component);
        }
        int launchMode = info.launchMode;
        // A fresh theme from the plugin's own resources, with the activity's style applied with
        // force=true, so the stub is matched against the plugin's real styling rather than the
        // host's.
        Resources.Theme themeObj = loadedPlugin.getResources().newTheme();//获取插件的Theme
        themeObj.applyStyle(info.theme, true);
        String stubActivity = this.stubActivityInfo.getStubActivity(targetClassName, launchMode, themeObj);//返回与插件中Activity一致的站位Activity
        Log.i("BgcPlugin", String.format("dispatchStubActivity,[%s -> %s]", targetClassName, stubActivity));
        // The component becomes host package plus stub class; the real plugin target survives only
        // in the extras and categories added earlier.
        intent.setClassName(this.mHostContext, stubActivity);
    }

    /**
     * 将Intent的Sevice和绑定的iBinder存入map
     *
     * @param token     IServiceConnection.Stub() 的Binder
     * @param service   启动该Service的Intent
     */
    public void addIServiceConnection(IBinder token, Intent service) {
        if (PatchProxy.proxy(new Object[]{token, service}, this, changeQuickRedirect, false, 618, new Class[]{IBinder.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // mBoundServices is a plain HashMap, so every access locks it; a repeated token replaces
        // its earlier intent.
        synchronized (this.mBoundServices) {
            this.mBoundServices.put(token, service);
        }
    }

    /**
     * 移除该ComponentName对应的Service及其使用计数
     *
     * @param component 组件名
     * @return 返回被移除的Service
     */
    public Service forgetService(ComponentName component) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 621, new Class[]{ComponentName.class}, Service.class);
        if (proxy.isSupported) {
            return (Service) proxy.result;
        }
        synchronized (this.mServices) {
            // An unknown component gives null here; removing a null key from the counter map does
            // nothing, so the method returns null.
            Service service = mServices.remove(component);
            mServiceCounters.remove(service);
            return service;
        }
    }

    /**
     * 存储service和它的ComponentName
     *
     * @param component   组件名
     * @param service       service
     */
    public void rememberService(ComponentName component, Service service) {
        if (PatchProxy.proxy(new Object[]{component, service}, this, changeQuickRedirect, false, 620, new Class[]{ComponentName.class, Service.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this.mServices) {
            this.mServices.put(component, service);
            // Remembering a service always starts its counter again at 0.
            this.mServiceCounters.put(service, new AtomicInteger(0));
        }
    }

    /**
     * Counterpart of addIServiceConnection: returns and drops the intent stored for the token, or
     * null when none is stored.
     */
    public Intent removeIServiceConnection(IBinder token) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 619, new Class[]{IBinder.class}, Intent.class);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        synchronized (this.mBoundServices) {
            return mBoundServices.remove(token);
        }
    }

    public ProviderInfo resolveContentProvider(String name, int flags) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name, flags}, this, changeQuickRedirect, false, 628, new Class[]{String.class, Integer.TYPE}, ProviderInfo.class);
        if (proxy.isSupported) {
            return (ProviderInfo) proxy.result;
        }
        // Returns the first non-null match; map iteration order is unspecified, so when two
        // plugins declare the same authority the winner is not fixed. Returns null when no plugin
        // is loaded or none matches.
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            ProviderInfo providerInfo = loadedPlugin.resolveContentProvider(name, flags);
            if (null != providerInfo) {
                return providerInfo;
            }
        }
        return null;
    }

    /**
     * 将Intent传入的已下载的插件包名修改为当前包名，并解析出对应的插件Activity
     *
     * @param intent
     */
    public void transformIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 607, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Must run first: a component naming a loaded plugin's package is rewritten to the host
        // package, so the check below sends it to resolveActivity.
        this.resetIntentPackageName(intent);//将intent传入的已下载的插件包名修改为当前包名
        ComponentName componentName = intent.getComponent();//按组件名调用一般用于显示启动
        // Example: with plugin p.a loaded, component p.a/p.a.Main becomes host/p.a.Main and is
        // resolved; a component of another app that is not loaded keeps its package and is left
        // alone. An implicit intent (null component) is also resolved.
        if (componentName == null || componentName.getPackageName().equals(this.hostPackageName)) {//传入的组件名即插件，要找对应的Activity是什么  也就是startActivity(Intent intent)；
            ResolveInfo resolveInfo = this.resolveActivity(intent);//按Intent调用一般用于隐式启动，在其它APP中启动
            // When no plugin resolves the intent, it keeps whatever component it had after the
            // rewrite.
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));//setComponent(packeageName,className)
            }
        }
    }

    /**
     * 查找与intent匹配的Broadcast
     * @param intent
     * @param flags
     * @return 返回与当前intent相匹配的广播BroadcastReceiver
     */
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, flags}, this, changeQuickRedirect, false, 627, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Merges matches from every loaded plugin; the result is never null, only empty when
        // nothing matches.
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            List<ResolveInfo> resolved = loadedPlugin.queryBroadcastReceivers(intent, flags);
            if (null != resolved && resolved.size() > 0) {
                result.addAll(resolved);
            }
        }
        return result;
    }

    /**
     * intent打开Activity
     * @param intent  Activity intent
     * @return   传入的intent相关联的Activity
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 625, new Class[]{Intent.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Same merge as queryBroadcastReceivers, over plugin activities.
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            List<ResolveInfo> resolved = loadedPlugin.queryIntentActivities(intent);
            if (resolved != null && resolved.size() > 0) {
                result.addAll(resolved);
            }
        }
        return result;
    }

    /**
     * intent打开Service
     * @param intent Service intent
     * @return 传入的intent相关联的Service
     */
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, flags}, this, changeQuickRedirect, false, 626, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Same merge over plugin services, passing the caller's flags through.
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        for (LoadedPlugin loadedPlugin : mLoadedPlugins.values()) {
            List<ResolveInfo> resolved = loadedPlugin.queryIntentServices(intent, flags);
            if (resolved != null && resolved.size() > 0) {
                result.addAll(resolved);
            }
        }
        return result;
    }

    /**
     * 找到与intent类名相匹配的Activity ,用于稍后处理是加载我们预加载的插件Activity还是加载当前的Activity
     * 一般是有intent SetComponent（packageName，ClassName）之后所用的方法
     * @param intent
     * @return intent Activity
     */
    public ResolveInfo resolveActivity(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 609, new Class[]{Intent.class}, ResolveInfo.class);
        if (proxy.isSupported) {
            return (ResolveInfo) proxy.result;
        }
        // Shortcut for an empty registry; the loop below would give the same null.
        if (loadedPluginEmpty()) {
            return null;
        }
        for (LoadedPlugin plugin : this.mLoadedPlugins.values()) {
            // Each plugin is asked with flags 0, and the first non-null answer wins.
            ResolveInfo ri = plugin.resolveActivity(intent, 0);
            if (ri != null) {
                return ri;
            }
        }
        return null;
    }

    /**
     * 找到与intent类名相匹配的Service
     * @param intent
     * @return 与该intent匹配的Service
     */
    public ResolveInfo resolveService(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 611, new Class[]{Intent.class}, ResolveInfo.class);
        if (proxy.isSupported) {
            return (ResolveInfo) proxy.result;
        }
        if (this.loadedPluginEmpty()) {
            return null;
        }
        for (LoadedPlugin plugin : this.mLoadedPlugins.values()) {
            // Same first-match search as resolveActivity, over plugin services with flags 0.
            ResolveInfo ri = plugin.resolveService(intent, 0);
            if (ri != null) {
                return ri;
            }
        }
        return null;
    }

    /* 将已加载插件的intent包名修改为宿主包名 */
    private void resetIntentPackageName(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 608, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (intent == null) {
            return;
        }
        ComponentName componentName = intent.getComponent();//获取组件名，一般指的是插件或者宿主程序
        if (componentName == null) {
            return;
        }
        String packageName = componentName.getPackageName();//获取包名
        // TextUtils.equals also copes with a null package name.
        if (TextUtils.equals(packageName, this.hostPackageName)) { //如果是宿主程序组件
            return;
        }
        // Only packages present in the registry are rewritten; others keep their own package.
        LoadedPlugin plugin = this.mLoadedPlugins.get(packageName);//只处理已加载的插件
        if (plugin == null) {
            return;
        }
        // Keeps the class name and swaps only the package, e.g. p.a/p.a.Main becomes
        // host/p.a.Main.
        intent.setComponent(new ComponentName(this.hostPackageName, componentName.getClassName()));//将插件改为宿主程序组件
    }

    /**
     * 封装intent的一些属性
     *
     * @param intent intent
     */
    public void markIntentIfNeeded(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 612, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Implicit intents are not marked or redirected.
        if (intent.getComponent() == null) {
            return;
        }
        String targetPackageName = intent.getComponent().getPackageName();//获取原来的节点值
        String targetClassName = intent.getComponent().getClassName();
        // search map and return immediately if we are calling ourselves.
        LoadedPlugin loadedPluginNow = this.getLoadedPlugin(targetPackageName);
        // Skips components of the host itself and of packages with no loaded plugin, so only
        // loaded plugin targets get stubbed.
        if (targetPackageName.equals(this.mHostContext.getPackageName()) || loadedPluginNow == null) {// 调用程序包名和当前包名，或者没有已加载好的LoadedPlugin，直接跳过  跳过宿主调用和打开其他程序的操作
            return;
        }

        // Extras are unparcelled with the plugin's class loader so classes defined in the plugin
        // can be found.
        intent.setExtrasClassLoader(loadedPluginNow.getClassLoader());//指定插件的加载器
        // Records the original target in extras and in the categories below before the component
        // is overwritten.
        intent.putExtra("isPlugin", true);
        intent.putExtra("target.package", targetPackageName);
        intent.putExtra("target.activity", targetClassName);
        intent.addCategory("com.bgc:tp:" + targetPackageName);//添加插件标识
        intent.addCategory("com.bgc:tc:" + targetClassName);
        intent.addCategory("com.bgc:pkg:" + targetPackageName);

        // Must come last: it reads the component and replaces it with the stub.
        dispatchStubActivity(intent);

    }

    private boolean loadedPluginEmpty() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 610, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return this.mLoadedPlugins.isEmpty();
    }

    /**
     * Replaces any plugin already registered under the same package name.
     */
    public void addLoadedPlugin(LoadedPlugin loadedPlugin) {
        if (PatchProxy.proxy(new Object[]{loadedPlugin}, this, changeQuickRedirect, false, 614, new Class[]{LoadedPlugin.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mLoadedPlugins.put(loadedPlugin.getPackageName(), loadedPlugin);
    }

    public IActivityManager getActivityManager() {
        return activityManager;
    }

    public Context getHostContext() {
        return this.mHostContext;
    }

    /**
     * A null component yields null instead of a lookup.
     */
    public LoadedPlugin getLoadedPlugin(ComponentName component) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 616, new Class[]{ComponentName.class}, LoadedPlugin.class);
        if (proxy.isSupported) {
            return (LoadedPlugin) proxy.result;
        }
        if (component == null) {
            return null;
        } else {
            return this.getLoadedPlugin(component.getPackageName());
        }
    }

    /**
     * Uses the target package PluginIntents extracts from the intent.
     */
    public LoadedPlugin getLoadedPlugin(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 617, new Class[]{Intent.class}, LoadedPlugin.class);
        if (proxy.isSupported) {
            return (LoadedPlugin) proxy.result;
        }
        return this.getLoadedPlugin(PluginIntents.getTargetPackage(intent));
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 615, new Class[]{String.class}, LoadedPlugin.class);
        if (proxy.isSupported) {
            return (LoadedPlugin) proxy.result;
        }
        // A null package name throws NullPointerException, since ConcurrentHashMap rejects null
        // keys.
        return mLoadedPlugins.get(packageName);
    }

    public File getPluginWorkDir() {
        return pluginWorkDir;
    }

    public Service getService(ComponentName component) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 623, new Class[]{ComponentName.class}, Service.class);
        if (proxy.isSupported) {
            return (Service) proxy.result;
        }
        return mServices.get(component);
    }

    public AtomicInteger getServiceCounter(Service service) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, 624, new Class[]{Service.class}, AtomicInteger.class);
        if (proxy.isSupported) {
            return (AtomicInteger) proxy.result;
        }
        // Null for a service that was never remembered or has been forgotten.
        return mServiceCounters.get(service);
    }

    public String getSignature() {
        return signature;
    }

    public boolean isServiceAvailable(ComponentName component) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 622, new Class[]{ComponentName.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // True from rememberService until forgetService for the same component.
        return mServices.containsKey(component);
    }

    public void removeLoadedPlugin(String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 629, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the registry entry goes; services and bindings of that plugin stay in their maps.
        mLoadedPlugins.remove(packageName);
    }

    public void setActivityManager(IActivityManager activityManager) {
        this.activityManager = activityManager;
    }

}
