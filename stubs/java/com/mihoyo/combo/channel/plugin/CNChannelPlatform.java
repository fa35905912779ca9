// Stand-in for the host program that loads this plug-in: its channel platform base class, with
// the members PluginImpl overrides and the callbacks the host hands in.
package com.mihoyo.combo.channel.plugin;

import android.app.Application;

public abstract class CNChannelPlatform {

  public interface IChannelNotifyCallBack {
    void onChannelAutoLogout();
  }

  public interface InitCallBack {
    void callInitResult(int code, String msg);
  }

  public interface ILoginCallBack {
    void onSuccess(String msg, ChannelNetRequest.ComboLoginVerifyEntity entity);

    void onFailed(int code, String msg);
  }

  public interface ILogoutCallBack {
    void callLogoutResult(int code, String msg);
  }

  public interface IExitGameCallBack {
    void callExitResult(int code, String msg);
  }

  public interface IPayCallBack {
    void callPayResult(int code, String msg);
  }

  public interface OpenUcCallBack {
  }

  public enum ChannelExitType {
    EXIT_TYPE_OPEN_DIALOG, EXIT_TYPE_NO_DIALOG
  }

  public enum ChannelLogoutType {
    LOGOUT_TYPE_NOT_DIALOG, LOGOUT_TYPE_OPEN_DIALOG
  }

  public abstract void onAppCreate(Application application);

  public abstract void channelNotifyCallback(IChannelNotifyCallBack callBack);

  public abstract void channelRealInit(InitCallBack initCallBack);

  public abstract void channelLogin(ILoginCallBack loginCallBack);

  public abstract void channelLogout(ILogoutCallBack callBack);

  public abstract void channelExitGame(IExitGameCallBack callBack);

  public abstract void channelPay(Integer amount, String gameProductId, String productName, String productDesc,
                                  String expend, String orderId, String currency, String foreignSerial,
                                  String encodeOrder, IPayCallBack callBack);

  public abstract void channelGameEnter();

  public abstract void channelCreateRole();

  public abstract void onResume();

  public abstract void onStop();

  public abstract void onDestroy();

  public abstract ChannelExitType channelExitType();

  public abstract ChannelLogoutType channelLogoutType();

  public abstract String getAccountName();

  public abstract boolean hasUserCenter();

  public abstract void channelOpenUserCenter(OpenUcCallBack callBack);
}
