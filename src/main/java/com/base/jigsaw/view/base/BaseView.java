package com.base.jigsaw.view.base;

import android.view.View;

/**
 * A rendered component: wraps the native view built for it.
 */
public class BaseView {

    private final View nativeView;

    public BaseView(View nativeView) {
        this.nativeView = nativeView;
    }

    public View getNativeView() {
        return nativeView;
    }
}
