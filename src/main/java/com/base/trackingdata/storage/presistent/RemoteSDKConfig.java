/*
 * Keeps one String under the key "TRACK_CONFIG" by handing the preference future, that key and a
 * String serializer to PersistentIdentity. Every serializer method asks PatchProxy.proxy first and
 * returns its result when isSupported is set. Without that result, load and save pass the text
 * through untouched and create returns null.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.Future;

public class RemoteSDKConfig extends PersistentIdentity<String> {

    /**
     * The preferences behind this future may still be opening on another thread when the
     * constructor runs.
     */
    public RemoteSDKConfig(Future<SharedPreferences> storedPreferencesFuture) {
        super(storedPreferencesFuture, "TRACK_CONFIG", new PersistentSerializer<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load(String value) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 10762,
                        new Class[]{String.class}, Object.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // The config is stored as plain text, because load and save both return their
                // input unchanged.
                return value;
            }

            @Override
            public String save(String item) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10761,
                        new Class[]{Object.class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return item;
            }

            @Override
            public String create() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10760,
                        new Class[0], Object.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // A null return means this key gets no generated default value.
                return null;
            }
        });
    }

}
