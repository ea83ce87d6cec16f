/*
 * Stand-in for com.klg.jclass.chart.customizer.JCustomizerBundle of the commercial chart library
 * (not served): the texts of the chart customizer. Holds the tab titles its callers ask for; any
 * other key is returned as it is.
 */
package com.klg.jclass.chart.customizer;

import java.util.HashMap;
import java.util.Map;

public class JCustomizerBundle
{
  private static final String PREFIX = "com.klg.jclass.chart.customizer.";
  private static final Map<String, String> TEXTS = new HashMap<>();

  static {
    TEXTS.put(PREFIX + "Key68", "Chart");
    TEXTS.put(PREFIX + "Key69", "Data");
    TEXTS.put(PREFIX + "Key70", "Axes");
    TEXTS.put(PREFIX + "Key71", "Chart Area");
    TEXTS.put(PREFIX + "Key72", "Legend");
    TEXTS.put(PREFIX + "Key73", "Titles");
  }

  public static String string(String key)
  {
    return TEXTS.getOrDefault(key, key);
  }
}
