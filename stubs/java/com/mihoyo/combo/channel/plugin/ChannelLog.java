// Stand-in for the host program's channel log: writes to android.util.Log.
package com.mihoyo.combo.channel.plugin;

import android.util.Log;

public class ChannelLog {

  private static final String TAG = "ChannelLog";

  public static void d(String msg) {
    Log.d(TAG, msg);
  }

  public static void i(String msg) {
    Log.i(TAG, msg);
  }

  public static void w(String msg) {
    Log.w(TAG, msg);
  }

  public static void w(String msg, Throwable tr) {
    Log.w(TAG, msg, tr);
  }
}
