/*
 * Holds the minor-tick settings of an axis: tick visibility, the number of minor ticks between
 * labels, and the style of the minor grid lines. Most accessors read or write one named property
 * of this client-server object. The grid colour is stored as a four-component normalized vector,
 * and the Color and IntVector setters pass through the DoubleVector setter, which pads and
 * journals. The line pattern is a child LinePatternOption, which journalChild reaches through its
 * getter.
 */
package star.common;

import java.awt.Color;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.NeoJournableArgument;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ColorUtils;

@StarBean(display = "Minor Ticks", hint = "Minor tick count and associated grid line attributes.")
public class AxisTicks extends ClientServerObject {

  private static final String VISIBLE = "Visible";
  private static final String COUNT = "Count";
  @Internal
  public static final String GRID_VISIBLE = "GridVisible";
  @Internal
  public static final String GRID_WIDTH = "GridWidth";
  @Internal
  public static final String GRID_COLOR = "GridColor";
  @Internal
  public static final String GRID_PATTERN = "GridLinePatternOption";
  /**
   * Name under which the pattern setter fires its change event; no property is read under this key
   * here.
   */
  private static final String GRID_PATTERN_INPUT = "GridLinePatternOptionInput";

  public AxisTicks(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Visible", hint = "Toggle the visibility of the axis minor ticks and grid.")
  public boolean getVisible() {
    return getBoolean(VISIBLE);
  }

  public void setVisible(boolean visible) {
    set(VISIBLE, visible);
  }

  @StarBeanProperty(display = "Grid Visible", hint = "Toggle the visibility of the background grid.")
  public boolean getGridVisible() {
    return getBoolean(GRID_VISIBLE);
  }

  public void setGridVisible(boolean visible) {
    set(GRID_VISIBLE, visible);
  }

  @StarBeanProperty(display = "Count", hint = "Controls the number of minor ticks between axis labels (major ticks).", expert = true)
  public int getCount() {
    return getInt(COUNT);
  }

  public void setCount(int count) {
    set(COUNT, count);
  }

  @StarBeanProperty(display = "Grid Style", hint = "Set the grid line style.", expert = true,
          instanceValues = @StarBeanProperty.InstanceValue(key = "listCellRenderer", value = LinePatternOptionRenderer.class))
  public LinePatternOption.Type getGridLinePatternOptionInput() {
    return getGridLinePatternOption().getSelectedElement();
  }

  public LinePatternOption getGridLinePatternOption() {
    return (LinePatternOption) getClientServerObject(AxisTicks.GRID_PATTERN);
  }

  public void setGridLinePatternOptionInput(LinePatternOption.Type pattern) {
    getGridLinePatternOption().setSelected(pattern);
    // The selection lives in the child object, so an event under the input name is fired here for
    // listeners of this object.
    firePropertyChange(AxisTicks.GRID_PATTERN_INPUT);
  }

  @StarBeanProperty(display = "Grid Color", hint = "Set the grid line color.", expert = true)
  public Color getGridColor() {
    // Alpha is dropped, and Color throws IllegalArgumentException for ints outside 0 to 255.
    int[] v = getGridColorAsInt();
    return new Color(v[0], v[1], v[2]);
  }

  private double[] getGridColorAsDouble() {
    DoubleVector temp = getDoubleVector(GRID_COLOR);
    return temp.toDoubleArray();
  }

  public int[] getGridColorAsInt() {
    double normVals[] = getGridColorAsDouble();
    int nonNormVals[] = new int[3];
    nonNormVals[0] = ColorUtils.normalizedToInt(normVals[0]);
    nonNormVals[1] = ColorUtils.normalizedToInt(normVals[1]);
    nonNormVals[2] = ColorUtils.normalizedToInt(normVals[2]);

    return nonNormVals;
  }

  public void setGridColor(final Color c) {
    // getRGBColorComponents supplies no alpha, so the stored alpha becomes 1.0.
    setGridColor(new DoubleVector(c.getRGBColorComponents(null)));
  }

  public void setGridColor(final IntVector v) {
    DoubleVector normVals = new DoubleVector();
    // At most four entries are normalized; a fifth entry and any after it are ignored.
    for (int i = 0; i < v.size() && i < 4; ++i) {
      normVals.add(ColorUtils.normalize(v.get(i)));
    }
    setGridColor(normVals);
  }

  // Missing components default to black with full opacity.
  public void setGridColor(final DoubleVector v) {
    // For v = [0.2, 0.4, 0.6] the stored vector becomes [0.2, 0.4, 0.6, 1.0].
    double[] rgba = new double[]{0.0, 0.0, 0.0, 1.0};
    if (v.size() > 0) {
      rgba[0] = v.get(0);
    }
    if (v.size() > 1) {
      rgba[1] = v.get(1);
    }
    if (v.size() > 2) {
      rgba[2] = v.get(2);
    }
    if (v.size() > 3) {
      rgba[3] = v.get(3);
    }
    setSilently(GRID_COLOR, new DoubleVector(rgba));
    firePropertyChange(GRID_COLOR);
    // Journals the vector as received rather than the padded one.
    NeoJournableArgument[] argsArray = {
      new DoubleVectorArg(v),};
    methodToJournal("setGridColor", argsArray);
  }

  @StarBeanProperty(display = "Grid Width", hint = "Set the grid line width.", expert = true)
  public int getGridWidth() {
    return getInt(GRID_WIDTH);
  }

  public void setGridWidth(int width) {
    set(GRID_WIDTH, width);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Any child other than the grid pattern falls back to the superclass path.
    String j = this.asJournalSymbol() + ".";
    if (child == getGridLinePatternOption()) {
      j += "getGridLinePatternOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
