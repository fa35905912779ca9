// Stand-in for the host program's configuration: the channel values, the role, the box config
// and the open id, all set by the host (the example game or a test).
package com.mihoyo.combo.channel.plugin;

import java.util.HashMap;
import java.util.Map;

public class ComboConfig {

  public static final Map<String, String> channelValues = new HashMap<>();
  public static final Map<String, Object> boxConfig = new HashMap<>();
  public static RoleData roleData = new RoleData();
  public static String openId = "";

  public static String getChannelValue(String key) {
    return channelValues.get(key);
  }

  public static RoleData getRoleData() {
    return roleData;
  }

  public static boolean didBoxConfigContain(String key) {
    return boxConfig.containsKey(key);
  }

  public static Object getBoxConfigValue(String key) {
    return boxConfig.get(key);
  }

  public static String getOpenId() {
    return openId;
  }

  public static class RoleData {
    public String roleName;
    public String roleId;
    public String serverId;
    public String serverName;
    public int roleLevel;

    public String getRoleName() {
      return roleName;
    }

    public String getRoleId() {
      return roleId;
    }

    public String getServerId() {
      return serverId;
    }

    public String getServerName() {
      return serverName;
    }

    public int getRoleLevel() {
      return roleLevel;
    }
  }
}
