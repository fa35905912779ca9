/*
 * Stores one String under the key "LOGINID" by passing the preference future, that key and a
 * String serializer to PersistentIdentity. Each serializer method first calls PatchProxy.proxy
 * with its own arguments and returns the proxy's result when isSupported is set. Otherwise load
 * and save return the string unchanged and create returns null.
 */
package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.trackingdata.storage.presistent.config.PersistentIdentity;
import com.base.trackingdata.storage.presistent.interfaces.PersistentSerializer;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.Future;

public class LoginId extends PersistentIdentity<String> {

    /**
     * The future can come from SharedPreferencesLoader.loadPreferences, so the preferences may
     * still be loading when this object is built.
     */
    public LoginId(Future<SharedPreferences> storedPreferencesFuture) {
        super(storedPreferencesFuture, "LOGINID", new PersistentSerializer<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String load(String value) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 10759,
                        new Class[]{String.class}, Object.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // Load and save both return their input unchanged, so the stored text is the login
                // id itself with no encoding.
                return value;
            }

            @Override
            public String save(String item) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 10758,
                        new Class[]{Object.class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                return item;
            }

            @Override
            public String create() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10757,
                        new Class[0], Object.class);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // Returning null means no default value is created for this key.
                return null;
            }
        });
    }

}
