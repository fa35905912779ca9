// Stand-in for the host program's user-center web page: the player confirms account deletion at
// once, so the delete action runs on the main looper.
package com.mihoyo.combo.channel.plugin.webview;

import android.os.Handler;
import android.os.Looper;

import com.mihoyo.combo.channel.plugin.CNChannelPlatform;

public class ChannelWebManager {

  private static final ChannelWebManager INSTANCE = new ChannelWebManager();

  public interface DeleteActionCallback {
    void doAction();
  }

  public static ChannelWebManager getInstance() {
    return INSTANCE;
  }

  public void showUserCenterToDeleteAccount(DeleteActionCallback callback, CNChannelPlatform.OpenUcCallBack openUcCallBack) {
    new Handler(Looper.getMainLooper()).post(callback::doAction);
  }
}
