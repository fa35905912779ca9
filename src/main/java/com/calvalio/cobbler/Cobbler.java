package com.calvalio.cobbler;

import java.util.HashMap;
import java.util.Map;

/**
 * The hot-patch entry point. Holds the parameters of the current patch config, which every cobbler
 * event carries.
 */
public class Cobbler {
    public static volatile Cobbler sInstance;
    public final Map<String, String> patchConfigParams = new HashMap<>();

    public static Cobbler getInstance() {
        if (sInstance == null) {
            synchronized (Cobbler.class) {
                if (sInstance == null) {
                    sInstance = new Cobbler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Never null; empty until a patch config fills it.
     */
    public Map<String, String> getPatchConfigParams() {
        return patchConfigParams;
    }
}
