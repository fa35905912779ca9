package com.calvalio.base;

/** Robolectric keeps the SDK pages that an earlier test left open: each test starts with none. */
public class SdkPages {
    public static void forgetLeftovers() {
        BaseActivity.PAGES.clear();
    }
}
