/*
 * Robolectric tests that build a plug-in APK from test resources, load it into an
 * InstalledPluginManager on the test Application, and check through asserts how the manager
 * rewrites and resolves intents and keeps service bookkeeping. The @Before method gives each test
 * a fresh manager and LoadedPlugin and rebuilds the APK each time. The aapt tool and the
 * framework-res.apk path must therefore exist on the machine running the tests.
 */
package com.base.bgcplugin.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstalledPluginManagerTest {

    private static final String PKG = "com.example.plugin";
    private Application host;
    private InstalledPluginManager manager;
    private LoadedPlugin plugin;

    /** Packages src/test/resources/bgcplugin into a plug-in APK with aapt. */
    private static File pluginApk() throws Exception {
        // getResource finds the manifest on the test classpath; its parent directory is the
        // plug-in source, and the APK is written next to that directory and overwritten on each
        // run because of -f.
        File source = new File(InstalledPluginManagerTest.class.getResource("/bgcplugin/AndroidManifest.xml").toURI()).getParentFile();
        File apk = new File(source.getParentFile(), "bgcplugin-test.apk");
        // -M names the manifest, -S the resources, -I the framework resources to link against, and
        // -F the output APK; inheritIO puts aapt's output into the test log.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", new File(source, "AndroidManifest.xml").getPath(),
                "-S", new File(source, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.getPath()).inheritIO().start();
        // A nonzero aapt exit code fails the test before any plug-in is loaded.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    @Before
    public void load() throws Exception {
        host = RuntimeEnvironment.getApplication();
        manager = new InstalledPluginManager(host, "signature");
        plugin = new LoadedPlugin(host, pluginApk());
        // Once the plug-in is added, getLoadedPlugin for a marked intent of PKG returns this same
        // instance, as the first test asserts.
        manager.addLoadedPlugin(plugin);
    }

    @Test
    public void intentsForAPluginGoToHostStubsAndResolveInThePlugin() {
        Intent open = new Intent().setClassName(PKG, PKG + ".MainActivity");
        // The intent is changed in place: its component becomes the host's standard stub activity,
        // and the real package and class move into the target.package and target.activity extras
        // and into a category built from the class name.
        manager.markIntentIfNeeded(open);

        assertEquals(new ComponentName(host.getPackageName(), StubActivityInfo.STUB_ACTIVITY_STANDARD), open.getComponent());
        assertEquals(PKG, open.getStringExtra("target.package"));
        assertEquals(PKG + ".MainActivity", open.getStringExtra("target.activity"));
        assertTrue(open.hasCategory("com.bgc:tc:" + PKG + ".MainActivity"));
        assertSame(plugin, manager.getLoadedPlugin(open));

        // An intent with only an action gets the plug-in component that declares it, so the
        // plug-in manifest must give MainActivity the PKG.OPEN action.
        Intent implicit = new Intent(PKG + ".OPEN");
        manager.transformIntent(implicit);
        assertEquals(new ComponentName(PKG, PKG + ".MainActivity"), implicit.getComponent());

        // Services, receivers and providers are looked up in the plug-in by action or authority;
        // PKG + ".more" must resolve to NotesProvider, and an action nobody declares gives an
        // empty list rather than null.
        assertEquals(PKG + ".SyncService", manager.resolveService(new Intent(PKG + ".SYNC")).serviceInfo.name);
        assertEquals(PKG + ".PingReceiver", manager.queryBroadcastReceivers(new Intent(PKG + ".PING"), 0).get(0).activityInfo.name);
        assertEquals(PKG + ".NotesProvider", manager.resolveContentProvider(PKG + ".more", 0).name);
        assertTrue(manager.queryIntentActivities(new Intent("nothing")).isEmpty());
    }

    @Test
    public void theStubFollowsLaunchModeAndThemeAndHostIntentsStayAsTheyAre() {
        Intent dialog = new Intent().setClassName(PKG, PKG + ".DialogActivity");
        Intent top = new Intent().setClassName(PKG, PKG + ".TopActivity");
        // TopActivity is marked twice to show that a single-top activity always gets the same
        // stub, and a host class is marked to show it is left alone.
        Intent topAgain = new Intent().setClassName(PKG, PKG + ".TopActivity");
        Intent own = new Intent().setClassName(host.getPackageName(), "com.calvalio.Own");
        manager.markIntentIfNeeded(dialog);
        manager.markIntentIfNeeded(top);
        manager.markIntentIfNeeded(topAgain);
        manager.markIntentIfNeeded(own);

        // DialogActivity maps to the translucent stub, and single-top activities get numbered
        // stubs whose first number is 1.
        assertEquals(StubActivityInfo.STUB_ACTIVITY_STANDARD_TRANSLUCENT, dialog.getComponent().getClassName());
        assertEquals(StubActivityInfo.STUB_ACTIVITY_SINGLE_TOP + "1", top.getComponent().getClassName());
        assertEquals(top.getComponent(), topAgain.getComponent());
        assertEquals("com.calvalio.Own", own.getComponent().getClassName());
        // Marking a host intent adds no extras at all, not even target.package.
        assertNull(own.getExtras());
    }

    @Test
    public void serviceBookkeeping() {
        ComponentName sync = new ComponentName(PKG, PKG + ".SyncService");
        Service service = new Service() {
            public IBinder onBind(Intent intent) {
                return null;
            }
        };
        // After rememberService the component is available and its counter starts at 0;
        // forgetService returns the remembered instance and makes the component unavailable again.
        manager.rememberService(sync, service);
        assertTrue(manager.isServiceAvailable(sync));
        assertEquals(0, manager.getServiceCounter(service).get());
        assertSame(service, manager.forgetService(sync));
        assertFalse(manager.isServiceAvailable(sync));

        IBinder token = new Binder();
        Intent bind = new Intent().setComponent(sync);
        // A connection is keyed by its binder token: removal returns the stored intent once, then
        // null.
        manager.addIServiceConnection(token, bind);
        assertSame(bind, manager.removeIServiceConnection(token));
        assertNull(manager.removeIServiceConnection(token));
        assertTrue(manager.getPluginWorkDir().getPath().endsWith("app_pp"));
    }
}
