package com.calvalio.floatball;

import android.app.Application;

/**
 * Holds the Application for the floating code.
 */
public class FloatingContext {

    public static Application application;

    public static void resetApplication(Application app) {
        application = app;
    }
}
