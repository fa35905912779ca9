package com.base.router.facade;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.base.router.launcher.Router;

/**
 * A route path with the extras for the page it opens.
 */
public class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    /**
     * Opens the page from the current activity (or the application), or returns the service.
     */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return Router.getInstance().navigation(context, this);
    }
}
