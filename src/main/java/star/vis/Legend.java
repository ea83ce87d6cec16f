/*
 * Gives a scene's color bar its properties: color map, levels, size, position, orientation, fonts,
 * colors and label settings. Each property is stored under a string key and read or written
 * through the inherited get and set calls. Several setters quietly drop values outside their
 * allowed range. Position, size and orientation change together through the server command
 * "UpdateLegendLayout", which is also journaled. The parent displayer links the legend to its
 * scene, simulation and lookup table manager. Fonts are stored as a string and decoded again on
 * every read.
 */
package star.vis;

import java.awt.Color;
import java.awt.Font;

import star.annotation.Internal;
import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.ColorMapProvider;
import star.common.Simulation;
import star.common.screenplay.ScreenplayComponentNameProvider;
import star.common.screenplay.StarBeanAnimationProperty;
import star.common.screenplay.traits.ScreenplayProperty;
import star.coremodule.services.VisSettings;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableScene;
import star.vis.ui.DataDisplayerPropertiesDialog;

/**
 * Colorbar
 */
@StarBean(display = "Color Bar", hint = "The Color Bar", visualId = "ScalarBarNodeIcon")
public class Legend extends ClientServerObject implements ScreenplayComponentNameProvider, ColorMapProvider {

  /**
   * Printed to the simulation output by setLabelFormat when LabelFormatEditor rejects a format;
   * the stored format is left as it was.
   */
  @StarField("The label format string is invalid. Reset to the previous format.")
  private static final String INVALID_LABEL_FORMAT = Localizer.getField("INVALID_LABEL_FORMAT");

  /**
   * Property tags
   */
  private static final String ORIENTATION_TAG = "Orientation";
  private static final String TEXT_POSITION_TAG = "TextPosition";
  private static final String SCALE_MODE_TAG = "ScaleMode";
  private static final String RAMP_TYPE_TAG = "RampType";
  /**
   * These tags name the stored properties and also appear in the annotation link attributes, so a
   * getter and setter pair and its property sheet entry share one key; getReverse and
   * getLutReverse both read REVERSE_TAG.
   */
  private static final String REVERSE_TAG = "Reverse";

  /** Tag to group fields which change on filter modified event */
  protected String data_name = "";

  /**
   * Makes initialize act at most once per instance; neither cleanUp nor disconnect resets it.
   */
  private boolean _initialized = false;

  /**
   * Upper limit checked by setLevels; it matches the max of the StarBeanBounded annotation on
   * getLevels.
   */
  private final int max_levels = 512;

  /**
   * Codes taken by setLutMode; 0 is never looked up in the switch but is turned into BR with the
   * reverse flag set.
   */
  public static final int RB = 0;
  public static final int BR = 1;
  public static final int BW = 2;
  public static final int PR = 3;
  public static final int SP = 4;

  public Legend(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Does nothing; disconnect calls it before the superclass disconnect.
   */
  public void cleanUp() {

  }

  @Override
  public void disconnect() {
    cleanUp();
    super.disconnect();
  }

  /**
   * Sets the default color map once, if the current one cannot be resolved.
   */
  public void initialize() {
    // The flag is set before the lookup, so the check is not repeated even if applying the default
    // color map throws.
    if (!_initialized) {
      _initialized = true;
      Object lut = getProperty("LookupTable");
      // The stored color map reference is turned into its string and given to the object registry;
      // a null key means no registered object matches, and only then is the VisSettings default
      // applied.
      ClientServerObjectKey key = this.getObjectRegistry().generateObjectKey(lut.toString());
      if (key == null) {
        setDefaultLookupTable(VisSettings.getDefault()::getDefaultColorMapProperty, VisSettings.getDefault()::getDefaultColorMap);
      }
    }
  }

  @Override
  @StarBeanProperty(editor = LookupTableEditor.class, display = "Color Map", hint = "Color Map")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Legend_ColorMap)
  public LookupTable getLookupTable() {
    return (LookupTable) getClientServerObject("LookupTable");
  }

  @Override
  public void setLookupTable(LookupTable lookupTable) {
    // The table is stored first without notice; an event is then fired only for tables that are
    // not a TemporaryLookupTable, so a temporary map never reaches LookupTable listeners.
    setLookupTableSilently(lookupTable);
    if (!(lookupTable instanceof TemporaryLookupTable)) {
      firePropertyChange("LookupTable", lookupTable);
    }
  }

  /**
   * Stores the table without firing the LookupTable change that setLookupTable adds.
   */
  public void setLookupTableSilently(LookupTable lookupTable) {
    setSilently("LookupTable", lookupTable);
  }

  /**
   * Shows the properties dialog for this colorbar.
   */
  public void showContextMenu(NeoProperty props) {
    // The displayer is looked up when the lambda runs under EdtUtils.invoke, and the dialog opens
    // only if that displayer is a ColoringProvider.
    EdtUtils.invoke(() -> {
      Displayer disp = getDisplayer();
      if (disp instanceof ColoringProvider) {
        DataDisplayerPropertiesDialog.showDialog((ColoringProvider) disp);
      }
    });
  }

  /**
   * Updates the layout of the legend.
   */
  public void updateLayout(DoubleVector position, double width, double height, int orientation) {
    // Position, size and orientation travel in one argument set, so the server updates them in a
    // single command.
    NeoProperty args = new NeoProperty();
    args.put("PositionCoordinate", position);
    args.put("Width", width);
    args.put("Height", height);
    args.put(ORIENTATION_TAG, orientation);
    args.put("Legend", this);
    execute("UpdateLegendLayout", args);

    // Journaled after the command runs, using the same four values, so a replay calls updateLayout
    // again.
    methodToJournal("updateLayout", new DoubleVectorArg(position), new NeoDoubleArg(width), new NeoDoubleArg(height), new NeoIntArg(orientation));
  }

  /**
   * Returns the displayer for this legend.
   *
   * @return the displayer
   */
  public Displayer getDisplayer() {
    // The parent is cast to Displayer; a parent of any other type throws ClassCastException here
    // and in every method built on it.
    return (Displayer) getParent();
  }

  /**
   * Returns the drawable scene.
   *
   * @return the drawable scene
   */
  public DrawableScene getDrawableScene() {
    // Goes from displayer to scene to drawable scene, so each of these links must already be set.
    return getDisplayer().getScene().getDrawableScene();
  }

  public void setLevels(int numberLevels) {
    boolean ok = true;
    // Only 2 to 512 is accepted; for example 1 or 513 returns with no change and no message.
    if (numberLevels > max_levels || numberLevels <= 1)
      ok = false;
    if (ok)
      set("Levels", numberLevels);
  }

  @StarBeanProperty(display = "Levels", hint = "Number of Color Levels")
  @StarBeanBounded(min = 2.0, max = 512.0)
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Legend_Levels)
  public int getLevels() {
    return getInt("Levels");
  }

  // Property Access Methods ------------------------------------------

  public void setWidth(double value) {
    set("Width", value);
  }

  @StarBeanProperty(display = "Width", hint = "Width of Scalar Bar")
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getWidth() {
    return getDouble("Width");
  }

  public void setFont(int value) {
    Font oldFont = getFontObject();
    // Only the font family changes: the int id is mapped to a family name by NoSizeFontEditor, and
    // the current style and size are kept.
    Font newFont = new Font(NoSizeFontEditor.getVTKSubstituteFont(value), oldFont.getStyle(), oldFont.getSize());
    setFontObject(newFont);
  }

  public int getFont() {
    Font font = getFontObject();
    // The reverse of setFont: the current family name is mapped back to its int id.
    return NoSizeFontEditor.getVTKIDOfFont(font.getName());
  }

  public void setBold(boolean value) {
    Font oldFont = getFontObject();
    // The bold bit is cleared first and then set only if asked, so italic is kept; for example
    // BOLD|ITALIC (3) with false gives 3 & ~1 = 2, ITALIC alone.
    int newStyle = oldFont.getStyle() & ~Font.BOLD;
    if (value) newStyle |= Font.BOLD;
    Font newFont = oldFont.deriveFont(newStyle);
    setFontObject(newFont);
  }

  public boolean getBold() {
    return getFontObject().isBold();
  }

  public void setItalic(boolean value) {
    Font oldFont = getFontObject();
    // Same masking as setBold, with the ITALIC bit: for example ITALIC (2) with true gives 2 | 2 =
    // 2, unchanged.
    int newStyle = oldFont.getStyle() & ~Font.ITALIC;
    if (value)
      newStyle |= Font.ITALIC;
    Font newFont = oldFont.deriveFont(newStyle);
    setFontObject(newFont);
  }

  public boolean getItalic() {
    return getFontObject().isItalic();
  }

  public String getFontString() {
    return getString("FontString");
  }

  public void setFontString(String fontString) {
    set("FontString", fontString);
  }

  @StarBeanProperty(display = "Font", hint = "Text Font", editor = NoSizeFontEditor.class)

  public Font getFontObject() {
    String fontString = getFontString();
    // The Font is rebuilt from the stored string on each call, so setFont, setBold and setItalic
    // always start from the current stored value.
    return Font.decode(fontString);
  }

  public void setFontObject(Font font) {
    String fname = NoSizeFontEditor.getFontStringWithoutSize(font);
    // A null or empty result is ignored and the previous font string stays.
    if (fname != null && !fname.equals("")) {
      set("FontString", fname);
    }
  }

  @StarBeanProperty(display = "Background", hint = "Background Behind Legend")
  public boolean getBackground() {
    return getBoolean("Background");
  }

  public void setBackground(boolean value) {
    set("Background", value);
  }

  public void setBackgroundColor(Color color) {
    float[] value = {1.0f, 1.0f, 1.0f};
    // getRGBColorComponents fills all three slots with values from 0 to 1, and these are widened
    // to double for the vector.
    color.getRGBColorComponents(value);
    double[] components = {(double) value[0], (double) value[1], (double) value[2]};
    setBackgroundColor(new DoubleVector(components));
  }

  public void setBackgroundColor(DoubleVector vals) {
    // Any vector that does not have exactly three components is dropped silently, and the old
    // color is kept.
    if (vals.isEmpty() || vals.size() != 3)
      return;
    set("BackgroundColor", vals);
  }

  @StarBeanProperty(display = "Background Color", hint = "Background color")
  public Color getBackgroundColor() {
    double[] rgb = this.getBackgroundColorAsDouble();
    // The Color constructor throws IllegalArgumentException if a stored component lies outside 0
    // to 1.
    return new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
  }

  /**
   * @return the background color as double array
   */
  public double[] getBackgroundColorAsDouble() {
    return getDoubleVector("BackgroundColor").toDoubleArray();
  }

  public void setShadow(boolean value) {
    set("Shadow", value);
  }

  @StarBeanProperty(display = "Shadow", hint = "Legend Text is Shadowed")
  public boolean getShadow() {
    return getBoolean("Shadow");
  }

  public void setReverse(boolean value) {
    set(REVERSE_TAG, value);
    // After the value is stored, a LutReverse change is fired so that views bound to getLutReverse
    // refresh as well.
    firePropertyChange("LutReverse");
  }

  public boolean getReverse() {
    return getBoolean(REVERSE_TAG);
  }

  /**
   * Controls if the color map is reversed.
   *
   * @param value reverse
   */
  public void setLutReverse(boolean value) {
    setReverse(value);
  }

  /**
   * Find out if the colormap is reversed.
   */
  @StarBeanProperty(display = "Reverse", hint = "Reverse Colormap", link = REVERSE_TAG)
  public boolean getLutReverse() {
    return getReverse();
  }

  /**
   * Gets the text position
   */
  @StarBeanProperty(display = "Text Position", hint = "Place text before or after bar", link = TEXT_POSITION_TAG)
  public LegendTextPosition getTextPositionEnum() {
    // Read from the TEXT_POSITION_TAG property as a LegendTextPosition constant.
    return getEnum(TEXT_POSITION_TAG, LegendTextPosition.class);
  }

  public void setTextPosition(LegendTextPosition value) {
    set(TEXT_POSITION_TAG, value);
  }

  @Deprecated
  public int getTextPosition() {
    return getTextPositionEnum().getValue();
  }

  @Deprecated
  public void setTextPosition(int value) {
    // The int is mapped to its constant by value; for example 1 gives LEGEND_POSITION_FOLLOWING.
    setTextPosition(SerializableEnum.Utils.getElement(LegendTextPosition.class, value));
  }

  public void setHeight(double value) {
    set("Height", value);
  }

  @StarBeanProperty(display = "Height", hint = "Height of Legend")
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getHeight() {
    return getDouble("Height");
  }

  public void setTitleHeight(double value) {
    set("TitleHeight", value);
  }

  @StarBeanProperty(display = "Title Height", hint = "Relative height of legend title in normalized screen space. Scales with viewport height.")
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getTitleHeight() {
    return getDouble("TitleHeight");
  }

  public void setLabelHeight(double value) {
    set("LabelHeight", value);
  }

  @StarBeanProperty(display = "Label Height", hint = "Relative height of legend labels in normalized screen space. Scales with viewport height.")
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getLabelHeight() {
    return getDouble("LabelHeight");
  }

  public void setOpacity(double value) {
    set("Opacity", value);
  }

  @StarBeanProperty(expert = true, display = "Opacity", hint = "Colorbar Opacity")
  @StarBeanBounded(min = 0.0, max = 1.0)
  public double getOpacity() {
    return getDouble("Opacity");
  }

  @StarBeanProperty(editor = LabelFormatEditor.class, expert = true, display = "Label Format", hint = "printf-style format string for labels")
  public String getLabelFormat() {
    return getString("LabelFormat");
  }

  public void setLabelFormat(String value) {
    // A rejected format keeps the old value and prints INVALID_LABEL_FORMAT to the simulation
    // output instead of throwing.
    boolean valid = LabelFormatEditor.isFormatValid(value);

    if (valid)
      set("LabelFormat", value);
    else
      getSimulation().println(INVALID_LABEL_FORMAT);
  }

  /**
   * Gets the orientation
   */
  @StarBeanProperty(display = "Orientation", hint = "Orientation of Scalar Bar", link = ORIENTATION_TAG)
  public LegendOrientation getOrientationEnum() {
    return getEnum(ORIENTATION_TAG, LegendOrientation.class);
  }

  public void setOrientation(LegendOrientation orientation) {

    LegendOrientation oldOrientation = getOrientationEnum();
    // Nothing happens if the orientation is unchanged; otherwise width and height swap, and the
    // corner moves so the center stays fixed.
    if (!oldOrientation.equals(orientation)) {

      DoubleVector oldPosition = getPositionCoordinate();
      double oldWidth = getWidth();
      double oldHeight = getHeight();

      // swap width and height
      double newX = oldPosition.get(0) + (oldWidth - oldHeight) * 0.5;
      // For example, position (0.2, 0.4) with width 0.5 and height 0.1 gives newX 0.4 and newY
      // 0.2, a 0.1 by 0.5 bar, and the center stays at (0.45, 0.45).
      double newY = oldPosition.get(1) + (oldHeight - oldWidth) * 0.5;

      // The move goes through updateLayout rather than setPositionCoordinate, so the 0 to 1 range
      // check is not applied to the moved corner.
      updateLayout(new DoubleVector(new double[]{newX, newY}), oldHeight, oldWidth, orientation.getValue());
    }
  }

  @Deprecated
  public int getOrientation() {
    return getOrientationEnum().getValue();
  }

  @Deprecated
  public void setOrientation(int value) {
    setOrientation(SerializableEnum.Utils.getElement(LegendOrientation.class, value));
  }

  /**
   * Gets the position
   */
  @StarBeanProperty(display = "Position", hint = "Legend position in normalized display coordinates")
  public DoubleVector getPositionCoordinate() {
    return getDoubleVector("PositionCoordinate");
  }

  private boolean positionCoordinateOK(double[] coordinates) {
    // Both coordinates must lie in 0 to 1 inclusive; only indices 0 and 1 are checked.
    if (coordinates[0] < 0.0 || coordinates[0] > 1.0)
      return false;
    if (coordinates[1] < 0.0 || coordinates[1] > 1.0)
      return false;
    return true;
  }

  public void setPositionCoordinate(DoubleVector position) {
    // A vector that does not have exactly two components, or a point outside the unit square, is
    // ignored without a message.
    if (position.size() != 2)
      return;
    double[] coordinates = position.toDoubleArray();
    if (!positionCoordinateOK(coordinates))
      return;
    set("PositionCoordinate", position);
  }

  /**
   * Sets the visibility
   */
  public void setVisible(boolean value) {
    set("Visible", value);
  }

  /**
   * Gets the visibility
   */
  @StarBeanProperty(display = "Visible", hint = "Display color bar in scene")
  @StarBeanAnimationProperty(screenplayProperty = ScreenplayProperty.Legend_Visible)
  public boolean getVisible() {
    return getBoolean("Visible");
  }

  private Simulation getSimulation() {
    // The simulation is reached through the parent displayer, so the label format check and the
    // lookup table methods need the legend to have a Displayer parent.
    return getDisplayer().getSimulation();
  }

  @Override
  @Internal
  public LookupTableManager hasLookupTableManager() {
    return getSimulation().getLookupTableManager();
  }

  public void setLutMode(int lutMode) {
    boolean reverse = false;

    // Mode 0 is turned into BR with reversal; the flag is only ever set, so a later call with 1
    // leaves an earlier reversal in place.
    if (lutMode == 0) {
      lutMode = 1;
      reverse = true;
    }

    LookupTableManager mgr = getSimulation().get(LookupTableManager.class);

    switch (lutMode) {
      case BR:
        setLookupTable(mgr.getBlueRed());
        break;
      case BW:
        setLookupTable(mgr.getBlackWhite());
        break;
      case PR:
        setLookupTable(mgr.getHighContrast());
        break;
      case SP:
        setLookupTable(mgr.getSpectrum());
        break;
      default:
        // Any code not listed above falls back to the blue-red table, the same one BR uses.
        setLookupTable(mgr.getBlueRed());
        break;
    }

    if (reverse) {
      setReverse(true);
    }
  }

  /**
   * Gets the scale mode.
   */
  @StarBeanProperty(display = "Scale Mode", hint = "Color Map Scale Mode", link = SCALE_MODE_TAG)
  public LutScale getScaleModeEnum() {
    return getEnum(SCALE_MODE_TAG, LutScale.class);
  }

  public void setScaleMode(LutScale value) {
    set(SCALE_MODE_TAG, value);
  }

  @Deprecated
  public int getScaleMode() {
    return getScaleModeEnum().getValue();
  }

  @Deprecated
  public void setScaleMode(int value) {
    setScaleMode(SerializableEnum.Utils.getElement(LutScale.class, value));
  }

  /**
   * Gets the ramp type.
   */
  @StarBeanProperty(display = "Ramp Type", hint = "Shape of Table Ramp", expert = true, link = RAMP_TYPE_TAG)
  public RampType getRampTypeEnum() {
    return getEnum(RAMP_TYPE_TAG, RampType.class);
  }

  public void setRampType(RampType value) {
    set(RAMP_TYPE_TAG, value);
  }

  @Deprecated
  public int getRampType() {
    return getRampTypeEnum().getValue();
  }

  @Deprecated
  public void setRampType(int value) {
    setRampType(SerializableEnum.Utils.getElement(RampType.class, value));
  }

  public void setNumberOfLabels(int value) {
    // Only 2 to 19 is accepted, matching StarBeanBounded on getNumberOfLabels; 1 or 20 is ignored.
    if (value >= 20 || value <= 1)
      return;
    set("NumberOfLabels", value);
  }

  @StarBeanProperty(expert = true, display = "Number Of Labels", hint = "Number of labels on scalarbar")
  @StarBeanBounded(min = 2.0, max = 19.0)
  public int getNumberOfLabels() {
    return getInt("NumberOfLabels");
  }

  public void setColorOfText(Color color) {
    float[] rgb = {1.0F, 1.0F, 1.0F};
    color.getRGBColorComponents(rgb);
    // Unlike setBackgroundColor, this stores the vector without checking its size.
    setTextColor(new DoubleVector(rgb));
  }

  @StarBeanProperty(display = "Text Color", hint = "Color of text")
  public Color getColorOfText() {
    double[] rgb = getTextColor().toDoubleArray();
    return new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
  }

  public DoubleVector getTextColor() {
    return getDoubleVector("TextColor");
  }

  public void setTextColor(DoubleVector textColor) {
    set("TextColor", textColor);
  }

  /**
   * Get the currently active name tag.
   */
  public String getDataName() {
    return data_name;
  }

  /**
   * Set filter name tag, used to group fields which
   * change on filter modification.
   */
  public void setDataName(String tag) {
    // The tag is only stored when it differs; no property change is fired, so listeners are not
    // told.
    if (!data_name.equals(tag)) {
      data_name = tag;
    }
  }

}
