package com.calvalio.floatball.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Window;

/**
 * The floating ball (Router service): getConfig after login asks the server whether the ball
 * shows; the window calls and switchBallVisibility work once it does.
 */
public interface IFloatingService {

    void init(Context context);

    void setApplication(Application application);

    void getConfig(Activity activity);

    void attachToWindow(Window window);

    void detachToWindow();

    void switchBallVisibility(boolean monitorStatus, boolean monitorOver);

    Activity currentActivity();
}
