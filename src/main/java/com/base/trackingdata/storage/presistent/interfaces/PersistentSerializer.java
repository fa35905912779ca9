package com.base.trackingdata.storage.presistent.interfaces;

/**
 * Turns a stored value into its string form and back, and makes the value used when none is
 * stored.
 */
public interface PersistentSerializer<T> {

    T load(String value);

    String save(T item);

    T create();
}
