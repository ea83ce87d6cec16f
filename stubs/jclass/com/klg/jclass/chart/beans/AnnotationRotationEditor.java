/*
 * Stand-in for com.klg.jclass.chart.beans.AnnotationRotationEditor of the commercial chart
 * library (not served): the editor of a title's rotation, one of the four quarter turns
 * (0 none, 1 90 degrees, 2 180 degrees, 3 270 degrees) that JCAxisTitle.setRotation takes.
 */
package com.klg.jclass.chart.beans;

import com.klg.jclass.beans.EnumEditor;

public class AnnotationRotationEditor extends EnumEditor
{
  public AnnotationRotationEditor()
  {
    super(new String[] {"None", "90", "180", "270"}, new int[] {0, 1, 2, 3});
  }
}
