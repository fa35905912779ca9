/*
 * Keeps a table that maps paths to classes. navigation starts the class as a page when it is an
 * Activity; any other class is a service, and navigation returns its single shared instance.
 * inject fills @Autowired fields, first with a registered service whose class fits the field type,
 * otherwise with the activity's intent extra. The route and service maps are read and written
 * under this object's lock. Activities are started outside it.
 */
package com.base.router.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.router.facade.Postcard;
import com.base.router.facade.annotation.Autowired;
import com.calvalio.base.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Path table of the SDK's pages and services. A service class has one shared instance, made
 * with its no-arg constructor on first use.
 */
public class Router {

    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();

    /**
     * Registering a path again replaces its class.
     */
    private final Map<String, Class<?>> routes = new HashMap<>();
    /**
     * Service instances, keyed by their class.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a page (an Activity class) or a service class under a path.
     */
    public synchronized void register(String path, Class<?> target) {
        routes.put(path, target);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Starts the page with the postcard's extras and returns null, or returns the service.
     * Null for a path nothing registered.
     */
    public Object navigation(Context context, Postcard postcard) {
        Class<?> target;
        synchronized (this) {
            target = routes.get(postcard.getPath());
        }
        if (target == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            return null;
        }
        // Any class that is not an Activity subclass counts as a service.
        if (!Activity.class.isAssignableFrom(target)) {
            return service(target);
        }
        if (context == null) {
            Activity current = CommonUtils.getCurrentActivity();
            // A finishing current activity is passed over in favour of the application context.
            context = current != null && !current.isFinishing() ? current : CommonUtils.getApplication();
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(postcard.getExtras());
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }

    /**
     * Fills the target's {@link Autowired} fields: services by type, other fields from the
     * extras of the activity's intent.
     */
    public void inject(Object target) {
        // A target that is not an Activity has no extras, so it can only receive services.
        Bundle extras = target instanceof Activity ? ((Activity) target).getIntent().getExtras() : null;
        // Walks up through the superclasses, so inherited annotated fields are filled too,
        // including private ones through setAccessible.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null) {
                    continue;
                }
                // A registered service takes precedence over an extra with the same key.
                Object value = serviceOf(field.getType());
                if (value == null && extras != null) {
                    String key = autowired.name().isEmpty() ? field.getName() : autowired.name();
                    value = extras.get(key);
                }
                // A primitive field's type rejects every boxed value in isInstance, so such fields
                // are never set; an extra of the wrong type is skipped.
                if (value != null && field.getType().isInstance(value)) {
                    try {
                        field.setAccessible(true);
                        field.set(target, value);
                    } catch (IllegalAccessException e) {
                        Log.w(TAG, "cannot set " + field, e);
                    }
                }
            }
        }
    }

    private Object serviceOf(Class<?> type) {
        Class<?> found = null;
        synchronized (this) {
            for (Class<?> c : routes.values()) {
                // With several matching services, the first one in HashMap iteration order wins,
                // which is unspecified.
                if (!Activity.class.isAssignableFrom(c) && type.isAssignableFrom(c)) {
                    found = c;
                    break;
                }
            }
        }
        // An Object field would match every service, so it gets none.
        return found == null || type == Object.class ? null : service(found);
    }

    /**
     * Creation happens under the lock, so each class gets one instance. On failure, nothing is
     * cached and the next call tries again.
     */
    private synchronized Object service(Class<?> type) {
        Object instance = services.get(type);
        if (instance == null) {
            try {
                instance = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create " + type, e);
                return null;
            }
            services.put(type, instance);
        }
        return instance;
    }
}
