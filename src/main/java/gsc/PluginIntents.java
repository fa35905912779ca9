package gsc;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Intent helpers of the plug-in manager.
 */
public class PluginIntents {

    /**
     * The package of the plug-in the intent targets: the package markIntentIfNeeded recorded,
     * else the component's package, else "".
     */
    public static String getTargetPackage(Intent intent) {
        String target = intent.getStringExtra("target.package");
        if (target != null) {
            return target;
        }
        ComponentName component = intent.getComponent();
        return component == null ? "" : component.getPackageName();
    }
}
