package com.base.trackingdata.storage.presistent.config;

import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

/**
 * One value kept in a preferences file under a fixed key, in the serializer's string form. It is
 * read once, on the first get.
 */
public class PersistentIdentity<T> {
    public final Future<SharedPreferences> loadStoredPreferences;
    public final String persistentKey;
    public final PersistentSerializer<T> serializer;
    public T item;
    public boolean loaded;

    public PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey, PersistentSerializer<T> serializer) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
        this.serializer = serializer;
    }

    /**
     * The stored value, or the serializer's create() when none is stored or the file can't be
     * opened.
     */
    public synchronized T get() {
        if (!loaded) {
            String data = null;
            try {
                data = loadStoredPreferences.get().getString(persistentKey, null);
            } catch (Exception e) {
                // the file could not be opened: fall back to create()
            }
            item = data == null ? serializer.create() : serializer.load(data);
            loaded = true;
        }
        return item;
    }

    /**
     * Keeps the value and writes it to the file.
     */
    public synchronized void commit(T newValue) {
        item = newValue;
        loaded = true;
        try {
            SharedPreferences.Editor editor = loadStoredPreferences.get().edit();
            editor.putString(persistentKey, serializer.save(item));
            editor.apply();
        } catch (Exception e) {
            // the value stays in memory only
        }
    }
}
