package com.obratix.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.pub.GSCPubCommon;
import com.obratix.android.helper.ActivityNavigator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import standin.ObratixApi;
import standin.StubServer;

/** Starts the stand-in, attaches the SDK to it, and plays the waiting caller of a screen. */
public abstract class ScreenTestBase {
    protected StubServer server;
    protected ObratixApi api;
    protected Application app;
    private final ExecutorService caller = Executors.newCachedThreadPool();

    @Before
    public void attach() {
        server = new StubServer().start();
        api = server.area(ObratixApi.class);
        app = RuntimeEnvironment.getApplication();
        GSCPubCommon.applicationAttach(app);
        List<String> hosts = GSCBaseConfig.getInstance().getApiUrls();
        GSCBaseConfig.getInstance().switchApiUrls(hosts, new LinkedList<>(List.of(server.url())));
    }

    @After
    public void detach() {
        caller.shutdownNow();
        server.stop();
    }

    /** Opens the screen as a caller off the main thread does; the future holds its answer. */
    protected Future<String> open(Class<?> screen, Bundle extras) {
        return caller.submit(() -> ActivityNavigator.startActivityAndWait(app, screen, extras));
    }

    /** The screen's answer, once the caller woke. */
    protected static String answer(Future<String> caller) throws Exception {
        until(caller::isDone);
        return caller.get();
    }

    /** The intent of the next screen the SDK started. */
    protected Intent started() {
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background work answers meanwhile). */
    protected static void until(BooleanSupplier condition) {
        if (!Loopers.idleUntil(condition)) {
            throw new AssertionError("timed out");
        }
    }

    protected static Bundle extras(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }
}
