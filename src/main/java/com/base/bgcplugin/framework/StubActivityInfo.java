package com.base.bgcplugin.framework;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the host stub activity that stands in for a plug-in activity, by launch mode and by
 * theme. The stubs are declared in the host manifest; a launch hook puts the plug-in class back
 * in their place. Each single-top, single-task and single-instance stub serves one plug-in class
 * at a time, so those modes have several slots, handed out in turn.
 */
public class StubActivityInfo {
    public static final String STUB_PACKAGE = "com.base.bgcplugin.stub";
    public static final String STUB_ACTIVITY_STANDARD = STUB_PACKAGE + ".StandardStub";
    public static final String STUB_ACTIVITY_STANDARD_TRANSLUCENT = STUB_PACKAGE + ".StandardTranslucentStub";
    public static final String STUB_ACTIVITY_SINGLE_TOP = STUB_PACKAGE + ".SingleTopStub";
    public static final String STUB_ACTIVITY_SINGLE_TASK = STUB_PACKAGE + ".SingleTaskStub";
    public static final String STUB_ACTIVITY_SINGLE_INSTANCE = STUB_PACKAGE + ".SingleInstanceStub";
    public static final int MAX_COUNT_SLOTS = 2;

    public int usedSingleTopStubActivity;
    public int usedSingleTaskStubActivity;
    public int usedSingleInstanceStubActivity;
    /**
     * A plug-in class keeps the stub it got first.
     */
    public final Map<String, String> mCachedStubActivity = new HashMap<>();

    public synchronized String getStubActivity(String className, int launchMode, Resources.Theme theme) {
        String stubActivity = mCachedStubActivity.get(className);
        if (stubActivity != null) {
            return stubActivity;
        }
        TypedArray array = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean windowIsTranslucent = array.getBoolean(0, false);
        array.recycle();
        switch (launchMode) {
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                stubActivity = STUB_ACTIVITY_SINGLE_TOP + (usedSingleTopStubActivity++ % MAX_COUNT_SLOTS + 1);
                break;
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                stubActivity = STUB_ACTIVITY_SINGLE_TASK + (usedSingleTaskStubActivity++ % MAX_COUNT_SLOTS + 1);
                break;
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                stubActivity = STUB_ACTIVITY_SINGLE_INSTANCE + (usedSingleInstanceStubActivity++ % MAX_COUNT_SLOTS + 1);
                break;
            default:
                stubActivity = windowIsTranslucent ? STUB_ACTIVITY_STANDARD_TRANSLUCENT : STUB_ACTIVITY_STANDARD;
                break;
        }
        mCachedStubActivity.put(className, stubActivity);
        return stubActivity;
    }
}
