// Stand-in for the host program's activity holder: the game activity and the current one, set by
// the host.
package com.mihoyo.combo.channel.plugin;

import android.app.Activity;

public class AppConfig {

  public static Activity gameActivity;
  public static Activity currentActivity;

  public static Activity gameActivity() {
    return gameActivity;
  }

  public static Activity currentActivity() {
    return currentActivity != null ? currentActivity : gameActivity;
  }
}
