/*
 * Saves a single String under the key "TRACKID" by giving PersistentIdentity the preference
 * future, that key and a String serializer. Each serializer method checks PatchProxy.proxy first
 * and returns the proxy's result if isSupported is set. Otherwise load and save pass the id
 * through unchanged and create returns null.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.Future;

public class TrackId extends PersistentIdentity<String> {

    /**
     * The future may not be done yet, because loadPreferences returns it before the file has been
     * opened.
     */
    public TrackId(Future<SharedPreferences> storedPreferencesFuture) {
        super(storedPreferencesFuture, "TRACKID", new PersistentSerializer<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load(String value) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 10765,
                        new Class[]{String.class}, Object.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // The id is kept exactly as given, with no transformation in either direction.
                return value;
            }

            @Override
            public String save(String item) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10764,
                        new Class[]{Object.class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return item;
            }

            @Override
            public String create() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10763,
                        new Class[0], Object.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // Null here means no id is generated as a default.
                return null;
            }
        });
    }

}
