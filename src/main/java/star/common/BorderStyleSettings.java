package star.common;

import java.awt.Color;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A plotting style for borders.
 *
 */
@StarBean(display = "Border Settings", hint = "Wedge edge and border setting style.")
public class BorderStyleSettings extends PlotStyle {

  /**
   * The identifier of the line pattern option.
   */
  private static final String LINE_PATTERN_OPTION_TAG = "LinePatternOption";
  private static final String WIDTH_TAG = "Width";

  /**
   * The min allowed width of the wireframe.
   */
  private static final int MIN_WIDTH = 1;

  /**
   * The max allowed width of the wireframe.
   */
  private static final int MAX_WIDTH = 10;

  public BorderStyleSettings(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Style", hint = "Specify the line style.",
    instanceValues = {@StarBeanProperty.InstanceValue(key = "listCellRenderer", value = LinePatternOptionRenderer.class)})
  public LinePatternOption.Type getLinePatternOptionInput() {
    // The getter and setter both go through the line pattern option child rather than storing a
    // value here.
    return getLinePatternOption().getSelectedElement();
  }

  public void setLinePatternOptionInput(LinePatternOption.Type newValue) {
    getLinePatternOption().setSelected(newValue);
  }

  /**
   * Gets the line pattern option applying the pattern to the stroke.
   */

  public LinePatternOption getLinePatternOption() {
    return (LinePatternOption) getClientServerObject(LINE_PATTERN_OPTION_TAG);
  }

  /**
   * Gets the color used to draw the boundary.
   */
  @Override
  @StarBeanProperty(display = "Color", hint = "Set the line color.", index = 2)
  public Color getColor() {
    // Overridden only to attach the Color property metadata at index 2; the value is the parent's.
    return super.getColor();
  }

  /**
   * Gets the opacity of the boundary.
   */

  @Override
  @StarBeanProperty(display = "Opacity", hint = "Set the line opacity.",
    booleanValues = @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true),
    index = 3)
  @StarBeanBounded(min = 0, max = 1.0)
  public double getOpacity() {
    // Overridden to show opacity as a slider bounded to 0 to 1; the value is the parent's
    // unchanged.
    return super.getOpacity();
  }

  /**
   * Sets the opacity of the boundary.
   */
  @Override
  public void setOpacity(double opacity) {
    super.setOpacity(opacity);
  }

  /**
   * Gets the width of boundary wireframe.
   */

  @StarBeanProperty(display = "Width", hint = "Set the line width.", index = 1)
  @StarBeanBounded(min = MIN_WIDTH, max = MAX_WIDTH)
  public int getWidth() {
    // Width is bounded to MIN_WIDTH to MAX_WIDTH (1 to 10) only through the annotation; setWidth
    // stores whatever int it is given.
    return getInt(WIDTH_TAG);
  }

  /**
   * Sets the width of boundary wireframe.
   */

  public void setWidth(int v) {
    set(WIDTH_TAG, v);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // The prefix in j is used only for the line pattern option; other children get the parent's
    // full journal string.
    if (child == getLinePatternOption())
      j += "getLinePatternOption()";
    else
      j = super.journalChild(child);
    return j;
  }

}
