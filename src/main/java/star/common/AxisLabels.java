/*
 * Holds the major-label settings of an axis as named properties of a client-server object:
 * visibility, font, precision, label spacing, decimal padding, notation and the look of the
 * matching grid lines. Most getters and setters read or write one property key each. Setting
 * precision or spacing by hand also clears the matching auto flag and fires its change event. Grid
 * colour is stored as a normalized four-component vector, and the Color and IntVector setters both
 * pass through the DoubleVector overload, which pads missing components and journals the call. The
 * grid line pattern lives in a child object, which journalChild addresses through its getter, and
 * the deprecated min/max members forward to the parent Axis.
 */
package star.common;

import java.awt.Color;
import java.awt.Font;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.common.graph.IModel;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.ColorUtils;

@StarBean(display = "Major Labels", hint = "Labels precision, spacing and associated grid line attributes.")
public class AxisLabels extends ClientServerObject implements IModel {

  private static final String VISIBLE = "Visible";
  private static final String FONT = "Font";
  private static final String SPACING = "NumSpacing";
  private static final String AUTO_SPACING = "NumSpacingIsDefault";
  private static final String PRECISION = "Precision";
  private static final String AUTO_PRECISION = "PrecisionIsDefault";
  private static final String DECIMALS_PADDED = "DecimalsPadded";
  private static final String NOTATION = "Notation";
  @Internal
  public static final String GRID_VISIBLE = "GridVisible";
  @Internal
  public static final String GRID_WIDTH = "GridWidth";
  @Internal
  public static final String GRID_COLOR = "GridColor";
  @Internal
  public static final String GRID_PATTERN = "GridLinePatternOption";

  /**
   * Bounds of the precision property as declared to the property editor through StarBeanBounded;
   * setPrecision stores whatever value it is given without checking them.
   */
  private static final int MIN_PRECISION = 0;
  private static final int MAX_PRECISION = 16;


  /**
   * Key set returned from getKeys. Min, Max and their IsDefault flags are served by the deprecated
   * accessors that forward to the parent Axis, and the tick spacing entries by the deprecated tick
   * stubs.
   */
  public enum AxisLabelsKey {

    Font,
    Min,
    Max,
    NumSpacing,
    TickSpacing,
    Precision,
    DecimalsPadded,
    MinIsDefault,
    MaxIsDefault,
    NumSpacingIsDefault,
    TickSpacingIsDefault,
    PrecisionIsDefault
  }

  @Override
  public Object[] getKeys()
  {
      return AxisLabelsKey.values();
  }

  public AxisLabels(ClientServerObjectKey key) {
    super(key);
  }
  @StarBeanProperty(display = "Visible", hint = "Toggle the visibility of the axis labels and ticks")
  public boolean getVisible() {
    return getBoolean(VISIBLE);
  }

  public void setVisible(boolean visible) {
    set(VISIBLE, visible);
  }

  @StarBeanProperty(display = "Grid Visible", hint = "Toggle the visibility of the background grid")
  public boolean getGridVisible() {
    return getBoolean(GRID_VISIBLE);
  }

  public void setGridVisible(boolean visible) {
    set(GRID_VISIBLE, visible);
  }

  @StarBeanProperty(display = "Font", hint = "Label font", expert = true)
  public Font getFont() {
    return getFont(FONT);
  }

  public void setFont(Font in) {
    set(FONT, in);
  }

  @StarBeanProperty(display = "Precision", hint = "Controls the label precision", expert = true)
  @StarBeanBounded(min = (double) MIN_PRECISION, max = (double) MAX_PRECISION)
  public int getPrecision() {
    return getInt(PRECISION);
  }

  public void setPrecision(int precision) {
    set(PRECISION, precision);
    // Choosing a precision by hand turns automatic precision off. The flag is written with
    // setSilently and then announced with firePropertyChange, so listeners bound to the auto flag
    // are told of the change.
    setSilently(AUTO_PRECISION, false);
    firePropertyChange(AUTO_PRECISION);
  }

  @StarBeanProperty(display = "Auto Precision", hint = "Toggle the automatic/manual calculation of label precision", expert = true)
  public boolean getPrecisionIsDefault() {
    return getBoolean(AUTO_PRECISION);
  }

  public void setPrecisionIsDefault(boolean flag) {
    set(AUTO_PRECISION, flag);
  }

  @StarBeanProperty(display = "Pad Decimals", hint = "Pad annotations with zeroes the size of the label precision", expert = true)
  public boolean getDecimalsPadded() {
    return getBoolean(DECIMALS_PADDED);
  }

  public void setDecimalsPadded(boolean in) {
    set(DECIMALS_PADDED, in);
  }

  @StarBeanProperty(display = "Spacing", hint = "Controls the spacing between axis labels", expert = true)
  public double getNumSpacing() {
    return getDouble(SPACING);
  }

  public void setNumSpacing(double numSpacing) {
    set(SPACING, numSpacing);
    // As with precision, an explicit spacing switches the auto flag off and announces that change
    // separately.
    setSilently(AUTO_SPACING, false);
    firePropertyChange(AUTO_SPACING);
  }

  @StarBeanProperty(display = "Auto Spacing", hint = "Toggle the automatic/manual calculation of label spacing", expert = true)
  public boolean getNumSpacingIsDefault() {
    return getBoolean(AUTO_SPACING);
  }

  public void setNumSpacingIsDefault(boolean isDefault) {
    set(AUTO_SPACING, isDefault);
  }

  @StarBeanProperty(display = "Grid Width", hint = "Set the grid line width", expert = true)
  public int getGridWidth() {
    return getInt(GRID_WIDTH);
  }

  public void setGridWidth(int width) {
    set(GRID_WIDTH, width);
  }

  @StarBeanProperty(display = "Grid Style", hint = "Set the grid line style", expert = true,
          instanceValues = @StarBeanProperty.InstanceValue(key = "listCellRenderer", value = LinePatternOptionRenderer.class))
  public LinePatternOption.Type getGridLinePatternOptionInput() {
    // The style is held by the child LinePatternOption object, not by a property of this object;
    // both style accessors go through getGridLinePatternOption.
    return getGridLinePatternOption().getSelectedElement();
  }

  public LinePatternOption getGridLinePatternOption() {
    return (LinePatternOption) getClientServerObject(AxisLabels.GRID_PATTERN);
  }

  public void setGridLinePatternOptionInput(LinePatternOption.Type pattern) {
    getGridLinePatternOption().setSelected(pattern);
  }

  @StarBeanProperty(display = "Grid Color", hint = "Set the grid line color", expert = true)
  public Color getGridColor() {
    // Only the red, green and blue entries are converted and the stored alpha is dropped.
    // java.awt.Color rejects ints outside 0 to 255 with IllegalArgumentException.
    int[] v = getGridColorAsInt();
    return new Color(v[0], v[1], v[2]);
  }

  private double[] getGridColorAsDouble() {
    DoubleVector temp = getDoubleVector(GRID_COLOR);
    return temp.toDoubleArray();
  }

  public int[] getGridColorAsInt() {
    // Expects at least three stored entries; the DoubleVector setter always stores four.
    double normVals[] = getGridColorAsDouble();
    int nonNormVals[] = new int[3];
    nonNormVals[0] = ColorUtils.normalizedToInt(normVals[0]);
    nonNormVals[1] = ColorUtils.normalizedToInt(normVals[1]);
    nonNormVals[2] = ColorUtils.normalizedToInt(normVals[2]);

    return nonNormVals;
  }

  public void setGridColor(final Color c) {
    // getRGBColorComponents yields three floats in the 0 to 1 range and no alpha, so the stored
    // alpha falls back to 1.0 in the DoubleVector overload.
    setGridColor(new DoubleVector(c.getRGBColorComponents(null)));
  }

  public void setGridColor(final IntVector v) {
    DoubleVector normVals = new DoubleVector();
    // Only the first four entries are used, each normalized before delegating. A three-entry
    // vector leaves alpha at the default of 1.0 below, and any fifth entry is ignored.
    for (int i = 0; i < v.size() && i < 4; ++i) {
      normVals.add(ColorUtils.normalize(v.get(i)));
    }
    setGridColor(normVals);
  }

  // Missing components default to black with full opacity.
  public void setGridColor(final DoubleVector v) {
    // For v = [0.25, 0.5] the stored vector becomes [0.25, 0.5, 0.0, 1.0].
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
    // Stored without an event, then one change event is fired for the whole colour.
    setSilently(GRID_COLOR, new DoubleVector(rgba));
    firePropertyChange(GRID_COLOR);
    // The journal records the vector as passed in, not the padded copy, so replaying it goes
    // through the same padding. The Color and IntVector overloads are journaled only through this
    // call, as normalized values.
    NeoJournableArgument[] argsArray = {
      new DoubleVectorArg(v),};
    methodToJournal("setGridColor", argsArray);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // The prefix is discarded when the child is not the grid pattern, and the superclass path is
    // used instead.
    String j = asJournalSymbol() + ".";
    if (child == getGridLinePatternOption()) {
      j += "getGridLinePatternOption()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

  @Deprecated
  public void setTickSpacing(double spacing) {
  }

  @Deprecated
  public double getTickSpacing() {
    return 0;
  }

  @Deprecated
  public void setTickSpacingIsDefault(boolean isDefault) {
  }

  @Deprecated
  public boolean getTickSpacingIsDefault() {
    return true;
  }

  /**
   * Each constant carries the int that getValue exposes for serialization: -1, 0 and 1.
   */
  public enum LabelNotation implements Localizable, SerializableEnum {
  @StarField("Best Fit")
  BEST_FIT(-1),
  @StarField("Decimal")
  DECIMAL(0),
  @StarField("Scientific")
  SCIENTIFIC(1);
  private final int value;
  private final String presentationName;

  private LabelNotation(int value) {
    this.value = value;
    // Looks up the localized display name by the constant's name once, when the enum class
    // initializes.
    this.presentationName = Localizer.getField(this.name());
  }

  @Override
  public int getValue() {
    return this.value;
  }

  @Override
  public String getPresentationName() {
    return this.presentationName;
  }
}

  @StarBeanProperty(display = "Notation", hint = "Set the display notation", expert = true)
  public LabelNotation getNotation() {
    // Reads the same key as the NOTATION constant, spelled out literally.
    return this.getEnum("Notation", LabelNotation.class);
  }

  public void setNotation(LabelNotation newValue) {
    this.set("Notation", newValue);
  }

  @Deprecated
  public double getMin() {
    // getParent is cast to Axis, so a parent of another type throws ClassCastException. With no
    // parent the getters fall back to 0.0 and the setters do nothing.
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      return parentAxis.getMinimum();
    }
    return 0.0d;
  }

  @Deprecated
  public void setMin(double min) {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      parentAxis.setMinimum(min);
    }
  }

  @Deprecated
  public double getMax() {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      return parentAxis.getMaximum();
    }
    return 0.0d;
  }

  @Deprecated
  public void setMax(double max) {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      parentAxis.setMaximum(max);
    }
  }

  @Deprecated
  public boolean getAutoMinimum() {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      // Auto minimum is the inverse of the axis lock: a locked minimum reports false. With no
      // parent the result is true.
      return !parentAxis.getLockMinimum();
    }
    return true;
  }

  @Deprecated
  public void setAutoMinimum(boolean auto) {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      // Turning auto on unlocks the minimum, and turning it off locks it.
      parentAxis.setLockMinimum(!auto);
    }
  }

  @Deprecated
  public boolean getMinIsDefault() {
    // Alias that always equals the auto-minimum flag.
    return getAutoMinimum();
  }

  @Deprecated
  public void setMinIsDefault(boolean useDef) {
    setAutoMinimum(useDef);
  }

  @Deprecated
  public boolean getAutoMaximum() {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      return !parentAxis.getLockMaximum();
    }
    return true;
  }

  @Deprecated
  public void setAutoMaximum(boolean auto) {
    Axis parentAxis = (Axis) getParent();
    if (null != parentAxis) {
      parentAxis.setLockMaximum(!auto);
    }
  }

  @Deprecated
  public boolean getMaxIsDefault() {
    return getAutoMaximum();
  }

  @Deprecated
  public void setMaxIsDefault(boolean isDefault) {
    setAutoMaximum(isDefault);
  }

}
