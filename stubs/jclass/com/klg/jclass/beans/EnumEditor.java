/*
 * Stand-in for com.klg.jclass.beans.EnumEditor of the commercial chart/table library (not served
 * by any registry): a property editor for an int property that offers a fixed list of named
 * choices. Written from its callers (the chart editors in com.klg.jclass.chart).
 */
package com.klg.jclass.beans;

import java.beans.PropertyEditorSupport;

public class EnumEditor extends PropertyEditorSupport
{
  private final String[] tags;
  private final int[] values;

  /**
   * @param tags   the names shown for the choices
   * @param values the int value of each choice, paired by index with tags
   */
  public EnumEditor(String[] tags, int[] values)
  {
    this.tags = tags;
    this.values = values;
  }

  @Override
  public String[] getTags()
  {
    return tags.clone();
  }

  @Override
  public String getAsText()
  {
    Object v = getValue();
    if (v instanceof Number) {
      int n = ((Number) v).intValue();
      for (int i = 0; i < values.length; i++) {
        if (values[i] == n) {
          return tags[i];
        }
      }
    }
    return v == null ? null : v.toString();
  }

  @Override
  public void setAsText(String text)
  {
    for (int i = 0; i < tags.length; i++) {
      if (tags[i].equals(text)) {
        setValue(values[i]);
        return;
      }
    }
    throw new IllegalArgumentException(text);
  }

  @Override
  public String getJavaInitializationString()
  {
    return String.valueOf(getValue());
  }
}
