/*
 * Panel for editing an axis as two XYZ points, an origin and a normal direction, held in one point
 * editor and defaulting to (0,0,0) and (0,0,1). The setters and getters forward to that editor,
 * using ORIGIN or DIRECTION as the point index.
 */
package star.common.ui;

import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AxisEditor extends JPanel {

  protected XYZPointEditor pointEditor;

  protected JCheckBox centerPlaneCB;

  /**
   * Indices into the point editor; DIRECTION is the row labelled with NORMAL_LABEL.
   */
  public static final int ORIGIN = 0;
  public static final int DIRECTION = 1;

  @StarField("Origin")
  private static final String ORIGIN_LABEL = Localizer.getField("ORIGIN_LABEL");
  @StarField("Normal")
  private static final String NORMAL_LABEL = Localizer.getField("NORMAL_LABEL");

  public AxisEditor() {

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    String[] labels = new String[] { ORIGIN_LABEL, NORMAL_LABEL };
    pointEditor = new XYZPointEditor(2, labels);
    double[] p1 = new double[] { 0,0,0 };
    double[] p2 = new double[] { 0,0,1 };
    pointEditor.setValue(ORIGIN, p1);
    pointEditor.setValue(DIRECTION, p2);
    add(pointEditor);
  }

  public void setValue(int point, double[] value) {
    pointEditor.setValue(point, value);
  }

  public void setValue(int point, Vector value) {
    pointEditor.setValue(point, value);
  }

  public double[] getValue(int point) {
    return pointEditor.getValue(point);
  }

  public double[][] getValues() {
    return pointEditor.getValues();
  }

  /**
   * Stand-alone harness that shows a default editor in a frame.
   */
  public static void main(String[] argv) {
    // test code
    JFrame frame = new JFrame();
    frame.setContentPane(new AxisEditor());
    frame.pack();
    frame.show();
  }
}
