// Stand-in for the host program's login-flow tracker: records each error report.
package com.mihoyo.combo.account;

import java.util.ArrayList;
import java.util.List;

public class LoginFlowTracker {

  public static final LoginFlowTracker INSTANCE = new LoginFlowTracker();

  public final List<String> reports = new ArrayList<>();

  public void channelErrorReport(int code, String msg) {
    reports.add(code + "|" + msg);
  }
}
