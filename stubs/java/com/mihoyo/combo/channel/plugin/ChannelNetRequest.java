// Stand-in for the host program's combo server calls: comboLoginVerify checks uid and access_key
// against the sign-in sessions of the server stand-in the host set; channelTrack records.
package com.mihoyo.combo.channel.plugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AccountApi;
import standin.StubServer;

public class ChannelNetRequest {

  public static final ChannelNetRequest INSTANCE = new ChannelNetRequest();

  /** The server stand-in whose sessions the host trusts; set by the host. */
  public static StubServer server;

  public final List<String> tracks = new ArrayList<>();

  public interface ComboVerifyCallBack {
    void onSuccess(ComboLoginVerifyEntity entity);

    void onFailed(int code, String msg);

    void onCanceled();
  }

  public static class ComboLoginVerifyEntity {
    public String uid;
    public String accessKey;
  }

  public static void comboLoginVerify(JSONObject loginInfo, ComboVerifyCallBack callBack) {
    String uid = loginInfo.optString("uid");
    String accessKey = loginInfo.optString("access_key");
    AccountApi.Session session = server.area(AccountApi.class).session(accessKey);
    if (session == null || !session.account.uid.equals(uid)) {
      callBack.onFailed(AccountApi.TOKEN_INVALID, "uid and access_key do not match a sign-in");
      return;
    }
    ComboLoginVerifyEntity entity = new ComboLoginVerifyEntity();
    entity.uid = uid;
    entity.accessKey = accessKey;
    callBack.onSuccess(entity);
  }

  public void channelTrack(int event, int step, Map<String, Object> params) {
    tracks.add(event + "|" + step + "|" + params);
  }
}
