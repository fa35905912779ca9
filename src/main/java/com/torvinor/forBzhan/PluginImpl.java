/*
 * Adapts a third-party channel SDK, reached through GSCPubCommon, to the CNChannelPlatform
 * contract, with one lazily created instance per process. channelRealInit has to run first: it
 * reads the merchant, app and server ids from ComboConfig, initialises the SDK, and registers the
 * exit and account-invalid listeners. A successful login stores uid and accountName in fields and
 * then verifies the SDK token with the backend through ChannelNetRequest. channelPay,
 * getAccountName and the role hooks later read those fields together with ComboConfig.RoleData.
 * Each SDK callback becomes a numeric result on the game's callback: 0 for success and a negative
 * code for each kind of failure.
 */
package com.torvinor.forBzhan;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.torvinor.module.platform.utils.PlatformTools;
import com.calvalio.pub.GSCPubCommon;
import com.mihoyo.combo.account.LoginFlowTracker;
import com.mihoyo.combo.channel.plugin.AppConfig;
import com.mihoyo.combo.channel.plugin.CNChannelPlatform;
import com.mihoyo.combo.channel.plugin.ChannelLog;
import com.mihoyo.combo.channel.plugin.ChannelNetRequest;
import com.mihoyo.combo.channel.plugin.ComboConfig;
import com.mihoyo.combo.channel.plugin.webview.ChannelWebManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginImpl extends CNChannelPlatform {

  /**
   * Set by channelNotifyCallback; read by the account-invalid listener and by the account-closing
   * success path to force a logout in the game.
   */
  private IChannelNotifyCallBack notifyCallBack;
  /**
   * Set only in channelExitGame; the exit listener registered during init checks it before
   * reporting and ending the process.
   */
  private IExitGameCallBack exitGameCallBack;

  /**
   * Private, so the only instance is the one created in PluginHolder.
   */
  private PluginImpl() {

  }

  /**
   * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
   * makes that creation thread-safe.
   */
  private static class PluginHolder {

    private static final PluginImpl INSTANCE = new PluginImpl();
  }

  @Override
  public void onAppCreate(Application application) {
    // Attaches the SDK to the Application before any of the activity-based calls below run.
    GSCPubCommon.applicationAttach(application);
  }

  @Override
  public void channelNotifyCallback(CNChannelPlatform.IChannelNotifyCallBack callBack) {
    notifyCallBack = callBack;
  }


  @Override
  public void channelRealInit(CNChannelPlatform.InitCallBack initCallBack) {
    String merchantId = ComboConfig.getChannelValue("cp_id");
    String appId = ComboConfig.getChannelValue("cp_app_id");
    // Stored in the field rather than a local because channelGameEnter later passes it to
    // notifyZone.
    serverId = ComboConfig.getChannelValue("server_id");
    String appKey = ComboConfig.getChannelValue("cp_app_key");

    ChannelLog.d("gameInit");
    GSCPubCommon.getInstance()
        .init(AppConfig.gameActivity(), merchantId, appId, serverId, appKey, new InitCallbackListener() {
          @Override
          public void onSuccess() {
            ChannelLog.d("gameInit:onSuccess");
            initCallBack.callInitResult(0, "b zhan init successfully");
          }

          @Override
          public void onFailed() {
            ChannelLog.d("gameInit:onFailed");
            initCallBack.callInitResult(-114, "b zhan init failed");
            LoginFlowTracker.INSTANCE.channelErrorReport(-114, "b zhan init failed");
          }
        }, new ExitCallbackListener() {
          @Override
          public void onExit() {
            ChannelLog.d("gameInit:onExit");
            // With no exit callback registered, the process ends without telling the game;
            // otherwise the game gets result 0 first and then the process ends.
            if (exitGameCallBack == null) {
              System.exit(0);
              return;
            }
            exitGameCallBack.callExitResult(0, "b zhan exit successfully");
            System.exit(0);
          }
        });
    GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
      @Override
      public void onAccountInvalid() {
        // Account-invalid events that arrive before channelNotifyCallback has been called are
        // dropped.
        if (notifyCallBack == null) {
          return;
        }
        ChannelLog.d("setAccountListener:onAccountInvalid");
        notifyCallBack.onChannelAutoLogout();
      }
    });
  }

  @Override
  public void channelLogin(CNChannelPlatform.ILoginCallBack loginCallBack) {
    GSCPubCommon.getInstance().login(new CallbackListener() {
      @Override
      public void onSuccess(Bundle bundle) {
        ChannelLog.d("login:onSuccess");
        // Long.parseLong throws NumberFormatException for a null or non-numeric uid, so such a
        // bundle ends in an exception instead of a loginCallBack result.
        uid = Long.parseLong(bundle.getString("uid"));
        accountName = bundle.getString("username");
        String accessToken = bundle.getString("access_token");
        bundle.getString("expire_times");
        bundle.getString("refresh_token");
        // Only the uid and the access token go to the backend, under the keys uid and access_key.
        JSONObject loginInfo = new JSONObject();
        try {
          loginInfo.put("uid", uid);
          loginInfo.put("access_key", accessToken);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The game's login succeeds only after backend verification; a verification failure maps
        // to -101 with the backend code and message appended, and a cancel maps to -102.
        ChannelNetRequest.comboLoginVerify(loginInfo, new ChannelNetRequest.ComboVerifyCallBack() {
          @Override
          public void onSuccess(ChannelNetRequest.ComboLoginVerifyEntity entity) {
            loginCallBack.onSuccess("Bzhan login success", entity);
          }

          @Override
          public void onFailed(int code, String msg) {
            loginCallBack.onFailed(-101, "Bzhan combo verify login failed|" + code + "|" + msg);
          }

          @Override
          public void onCanceled() {
            loginCallBack.onFailed(-102, "Bzhan combo verify login cancel");
          }
        });
      }

      @Override
      public void onFailed(ObraTixError error) {
        ChannelLog.d("login:onFailed");
        loginCallBack.onFailed(-101,
            "b zhan login failed" + " :" + error.getErrorCode() + " msg :" + error.getErrorMessage());
        // A user cancel still reaches the game as -101 but is not sent to LoginFlowTracker; other
        // failures are sent. onError uses -103 and always reports.
        if (error.getErrorCode() != GSCPubCommon.LOGIN_CANCEL) {
          LoginFlowTracker.INSTANCE.channelErrorReport(error.getErrorCode(), error.getErrorMessage());
        }
      }

      @Override
      public void onError(ObraTixError error) {
        ChannelLog.d("login:onError");
        loginCallBack.onFailed(-103,
            "b zhan login error" + " :" + error.getErrorCode() + " msg :" + error.getErrorMessage());
        LoginFlowTracker.INSTANCE.channelErrorReport(error.getErrorCode(), error.getErrorMessage());
      }
    });
  }

  @Override
  public void channelLogout(CNChannelPlatform.ILogoutCallBack callBack) {
    // Logout results are 0 on success, -104 on failure and -106 on error.
    GSCPubCommon.getInstance().logout(new CallbackListener() {
      @Override
      public void onSuccess(Bundle bundle) {
        // 注销此用户成功
        callBack.callLogoutResult(0, "b zhan logout successfully");
        // The heartbeat started in channelGameEnter stops only after a successful logout.
        GSCPubCommon.getInstance().stopHeart(AppConfig.gameActivity());
      }

      @Override
      public void onFailed(ObraTixError error) {
        // 注销此用户失败
        callBack.callLogoutResult(-104, "b zhan logout failed");
      }

      @Override
      public void onError(ObraTixError error) {
        // 注销此用户错误
        callBack.callLogoutResult(-106, "b zhan logout error");
      }
    });
  }

  @Override
  public void channelExitGame(CNChannelPlatform.IExitGameCallBack callBack) {
    // Saved so that the exit listener registered in channelRealInit can also reach this callback.
    exitGameCallBack = callBack;
    // Exit is reported here as 0; the process exit itself happens in the listener registered by
    // channelRealInit.
    GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
      @Override
      public void onExit() {
        callBack.callExitResult(0, "b zhan exit successfully");
      }
    });
  }


  @Override
  public void channelPay(Integer amount, String gameProductId, String productName, String productDesc, String expend,
                         String orderId, String currency, String foreignSerial, String encodeOrder, CNChannelPlatform.IPayCallBack callBack) {
    // Defaults for when encodeOrder cannot be parsed: an empty sign and notify URL, gameMoney 1,
    // and extension info taken from expend.
    String orderSign = "";
    String bZhanNotifyUrl = "";
    int gameMoney = 1;
    String extension_info = expend;
    try {
      // encodeOrder must be a JSON object with order_sign, notify_url, game_money and
      // extension_info. Parsing stops at the first missing key, so with only the first two present
      // they are kept, gameMoney stays 1 and extension_info stays expend.
      JSONObject data = new JSONObject(encodeOrder);
      orderSign = data.getString("order_sign");
      bZhanNotifyUrl = data.getString("notify_url");
      gameMoney = data.getInt("game_money");
      extension_info = data.getString("extension_info");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    ComboConfig.RoleData roleData = ComboConfig.getRoleData();
    String serverName = roleData.getRoleName();
    // This local shadows the serverId field set during init, so the pay call gets the role's
    // server id.
    String serverId = roleData.getServerId();
    String gameRoleId = roleData.getRoleId();
    ChannelLog.d("pay:" + uid + "|" + accountName + "|" + serverName + "|" + serverId + "|" + amount + "|" + gameMoney + "|" + orderId + "|" + productName + "|" + productDesc + "|" + extension_info + "|" + bZhanNotifyUrl + "|"
        + orderSign);
    // Falls back to "1_region_" plus the role id; for example, role id 1001 gives "1_region_1001".
    if (TextUtils.isEmpty(serverName)) {
      serverName = "1_region_" + gameRoleId;
    }
    Map<String, Object> reportMap = new HashMap<>();
    reportMap.put("type", "bzhan_pay");
    reportMap.put("func_name", "call b zhan pay");
    // One report is sent before the SDK pay call, and each callback sends another that carries its
    // result code.
    PlatformTools.kibanaReport(reportMap);
    // uid.longValue() requires a completed login, because uid is set only in the success callback
    // of channelLogin.
    GSCPubCommon.getInstance().pay(uid.longValue(), accountName, serverName, serverId,
        amount.intValue(), gameMoney, orderId, productName, productDesc, extension_info,
        bZhanNotifyUrl, orderSign, new OrderCallbackListener() {
          @Override
          public void onSuccess(String outTradeNo, String orderNo) {
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("type", "bzhan_pay");
            reportMap.put("func_name", "b zhan pay callback success");
            reportMap.put("code", 0);
            reportMap.put("msg", "b zhan pay successfully:" + outTradeNo + "  " + orderNo);
            PlatformTools.kibanaReport(reportMap);
            ChannelLog.d("thread:onSuccess" + Thread.currentThread());
            callBack.callPayResult(0, "b zhan pay successfully " + outTradeNo + "  " + orderNo);
          }

          @Override
          public void onFailed(String outTradeNo, ObraTixError error) {
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("type", "bzhan_pay");
            reportMap.put("func_name", "b zhan pay callback failed");
            reportMap.put("code", -107);
            reportMap.put("msg", "b zhan pay failed " + outTradeNo + "  " + error.getErrorCode() + " " +
                error.getErrorMessage());
            PlatformTools.kibanaReport(reportMap);
            // A failure counts as a cancel (-108) only when the SDK error message exactly equals
            // an entry in the JSON array stored under the pay-cancel key of the box config;
            // otherwise the result is -107.
            boolean isCancel = false;
            if (ComboConfig.didBoxConfigContain("bili_pay_cancel_strings")) {
              try {
                String payCancelStrings = ComboConfig.getBoxConfigValue("bili_pay_cancel_strings").toString();
                JSONArray payCancelArray = new JSONArray(payCancelStrings);
                for (int i = 0; i < payCancelArray.length(); i++) {
                  String cancelStr = payCancelArray.getString(i);
                  if (error.getErrorMessage().equals(cancelStr)) {
                    isCancel = true;
                    break;
                  }
                }
              } catch (Exception e) {
                // A malformed or non-string list is only logged and leaves isCancel false, so the
                // result stays -107.
                ChannelLog.w("onFailed Exception:" + e);
              }
            }
            if (isCancel) {
              callBack.callPayResult(-108, "b zhan pay cancel " + outTradeNo + "  " + error.getErrorCode() + " " +
                  error.getErrorMessage());
            } else {
              callBack.callPayResult(-107, "b zhan pay failed " + outTradeNo + "  " + error.getErrorCode() + " " +
                  error.getErrorMessage());
            }
          }

          @Override
          public void onError(String outTradeNo, ObraTixError error) {
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("type", "bzhan_pay");
            reportMap.put("func_name", "b zhan pay callback error");
            reportMap.put("code", -109);
            reportMap.put("msg", "b zhan pay error  " + outTradeNo + "  " + error.getErrorCode() + " " +
                error.getErrorMessage());
            PlatformTools.kibanaReport(reportMap);
            ChannelLog.d("thread:onError" + Thread.currentThread());
            // SDK errors always map to -109, with no cancel check.
            callBack.callPayResult(-109, "b zhan pay error  " + outTradeNo + "  " + error.getErrorCode() + " " +
                error.getErrorMessage());
          }
        });
  }

  @Override
  public void channelGameEnter() {
    ComboConfig.RoleData roleData = ComboConfig.getRoleData();
    String gameRoleName = roleData.getRoleName();
    String gameRoleId = roleData.getRoleId();
    String serverName = roleData.getServerName();
    // Fallbacks: an empty server name becomes "1_region", and an empty role name becomes
    // "1_region_" plus the role id.
    if (TextUtils.isEmpty(serverName)) {
      serverName = "1_region";
    }

    if (TextUtils.isEmpty(gameRoleName)) {
      gameRoleName = "1_region_" + gameRoleId;
    }
    // Starts the SDK heartbeat; a successful channelLogout stops it.
    GSCPubCommon.getInstance().startHeart(AppConfig.gameActivity());
    // Passes the serverId field read from config in channelRealInit, not the role's server id.
    GSCPubCommon.getInstance().notifyZone(serverId, serverName, gameRoleId, gameRoleName);
  }

  @Override
  public void channelCreateRole() {
    ComboConfig.RoleData roleData = ComboConfig.getRoleData();
    String gameRoleName = roleData.getRoleName();
    String gameRoleId = roleData.getRoleId();
    // Uses the same "1_region_" plus role id fallback as channelGameEnter.
    if (TextUtils.isEmpty(gameRoleName)) {
      gameRoleName = "1_region_" + gameRoleId;
    }
    GSCPubCommon.getInstance().createRole(gameRoleName, gameRoleId);
  }

  @Override
  public void onResume() {
    // The resume, stop and destroy hooks forward the activity state to the SDK, always passing the
    // game activity.
    GSCPubCommon.getInstance().appOnline(AppConfig.gameActivity());
  }

  @Override
  public void onStop() {
    GSCPubCommon.getInstance().appOffline(AppConfig.gameActivity());
  }

  @Override
  public void onDestroy() {
    GSCPubCommon.getInstance().appDestroy(AppConfig.gameActivity());
  }

  public static PluginImpl getInstance() {
    return PluginHolder.INSTANCE;
  }

  private Long uid;
  private String serverId;
  private String accountName;

  @Override
  public CNChannelPlatform.ChannelExitType channelExitType() {
    return CNChannelPlatform.ChannelExitType.EXIT_TYPE_OPEN_DIALOG;
  }

  @Override
  public CNChannelPlatform.ChannelLogoutType channelLogoutType() {
    return CNChannelPlatform.ChannelLogoutType.LOGOUT_TYPE_NOT_DIALOG;
  }

  @Override
  public String getAccountName() {
    return accountName;
  }

  @Override
  public boolean hasUserCenter() {
    return true;
  }

  @Override
  public void channelOpenUserCenter(OpenUcCallBack callBack) {
    ChannelLog.i("Bili openUserCenter");
    ChannelWebManager.getInstance().showUserCenterToDeleteAccount(new ChannelWebManager.DeleteActionCallback() {
      @Override
      public void doAction() {
        // Handler() with no argument binds to the calling thread's Looper, so doAction must run on
        // a thread that has one; startCloseAccount then runs 1000 ms later on that thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            startCloseAccount();
          }
        };
        handler.postDelayed(runnable, 1000L);
      }
    }, callBack);
  }

  private void startCloseAccount() {
    ChannelLog.i("Bili startCloseAccount");
    // Builds a one-element role list holding the role name, server name and level; if a put
    // throws, roleList stays empty and "[]" is sent.
    JSONObject singleRole = new JSONObject();
    ComboConfig.RoleData roleData = ComboConfig.getRoleData();
    JSONArray roleList = new JSONArray();
    try {
      singleRole.put("role_name", roleData.getRoleName());
      singleRole.put("server_name", roleData.getServerName());
      singleRole.put("level", roleData.getRoleLevel());
      roleList.put(singleRole);
    } catch (Exception e) {
      ChannelLog.w("startCloseAccount error:" + e.getMessage(), e);
    }
    // The SDK call runs on the UI thread of the current activity.
    AppConfig.currentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", ComboConfig.getOpenId());
        // Tracking event 106 is sent with step 1 before the request; step 2 is sent only when the
        // SDK confirms the account closure.
        ChannelNetRequest.INSTANCE.channelTrack(106, 1, params);
        ChannelLog.i("Bili startCloseAccount in activity");
        GSCPubCommon.getInstance().closeAccountWithUserInfo(roleList.toString(), new CallbackListener() {

          @Override
          public void onSuccess(Bundle bundle) {
            ChannelLog.d("closeAccountWithUserInfo onSuccess" + bundle.toString());
            String result = bundle.getString("data");
            try {
              JSONObject dataJson = new JSONObject(result);
              String enabled = dataJson.getString("enabled");
              // getString throws when voucher_no is missing, so such a response goes to the catch
              // block and no logout happens.
              dataJson.getString("voucher_no");
              // Only the exact string "true" in data.enabled counts as closed, and only then is
              // the game logged out through notifyCallBack.
              if ("true".equals(enabled)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("openid", ComboConfig.getOpenId());
                ChannelNetRequest.INSTANCE.channelTrack(106, 2, params);
                notifyCallBack.onChannelAutoLogout();
                ChannelLog.d("closeAccountWithUserInfo onSuccess 游戏收到回调，账号注销成功");
              } else {
                ChannelLog.d("closeAccountWithUserInfo onSuccess 游戏收到回调，账号功能未开启");
              }
            } catch (Exception e) {
              ChannelLog.w("closeAccountWithUserInfo onSuccess exception:" + e.getMessage(), e);
            }
          }

          @Override
          public void onFailed(ObraTixError error) {
            // Failures and errors are only logged; the game receives no notification.
            ChannelLog.d("closeAccountWithUserInfo onFailed:" + error.getErrorCode() + "|" + error.getErrorMessage());
          }

          @Override
          public void onError(ObraTixError error) {
            ChannelLog.d("closeAccountWithUserInfo onError:" + error.getErrorCode() + "|" + error.getErrorMessage());
          }
        });
      }
    });
  }
}
