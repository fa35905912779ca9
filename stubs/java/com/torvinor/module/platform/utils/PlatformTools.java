// Stand-in for the host program's platform tools: records each kibana report.
package com.torvinor.module.platform.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformTools {

  public static final List<Map<String, Object>> reports = new ArrayList<>();

  public static void kibanaReport(Map<String, Object> report) {
    reports.add(report);
  }
}
