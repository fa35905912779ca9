/*
 * Keeps parsed PageBean entries in a concurrent map keyed by class name, reached through a lazily
 * created static instance. Adding, removing and looking up all ignore an empty name, and destroy
 * clears and drops the map before detaching the instance.
 */
package com.base.jigsaw.cache;

import android.text.TextUtils;

import com.base.jigsaw.parser.PageBean;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Process-wide store of parsed PageBean entries keyed by class name. The first getInstance call,
 * and the first after destroy, creates the shared instance.
 */
public class ViewCache {
    public static ViewCache INSTANCE;

    public static ViewCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ViewCache();
        }
        return INSTANCE;
    }

    public ConcurrentMap<String, PageBean> mViewArrayMap = new ConcurrentHashMap<String, PageBean>();

    public void addParserView(String className, PageBean pageBean) {
        if (pageBean == null || TextUtils.isEmpty(className)) {
            return;
        }

        mViewArrayMap.put(className, pageBean);
    }

    /**
     * Removal goes by name only; pageBean just has to be non-null for the call to take effect.
     */
    public void removeView(String className, PageBean pageBean) {
        if (pageBean == null || TextUtils.isEmpty(className)) {
            return;
        }
        mViewArrayMap.remove(className);

    }

    /**
     * Returns null both for an empty name and for a name that was never added.
     */
    public PageBean getViews(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        return mViewArrayMap.get(className);
    }

    public void destroy() {
        if (mViewArrayMap != null) {
            mViewArrayMap.clear();
            mViewArrayMap = null;
        }
        // Clears the static reference only while it still points here, so destroying an older
        // instance leaves a newer one in place.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }
}
