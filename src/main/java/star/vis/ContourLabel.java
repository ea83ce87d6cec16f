package star.vis;

import java.awt.Color;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Wraps the contour label blueprint.
 *
 */
@StarBean(display = "Isoline Labels",
hint = "Annotations for Isovalues")
public class ContourLabel extends ClientServerObject {

  /**
   * The tag names both the stored value and the bean property link, so the getter, the setter and
   * the UI property always point at the same entry.
   */
  private static final String LABEL_FONT_TAG = "LabelFont";
  private static final String LABEL_STYLE_TAG = "LabelStyle";

  public ContourLabel(ClientServerObjectKey objKey) {
    super(objKey);
  }

  /**
   * @return the font of this contour label blueprint.
   */
  @StarBeanProperty(display = "Label Font",
  hint = "Font face for labels",
  link = LABEL_FONT_TAG)
  public LabelFont getLabelFontEnum() {
    return getEnum(LABEL_FONT_TAG, LabelFont.class);
  }

  /**
   * Sets the label font for this contour label blueprint.
   *
   * @param font
   */
  public void setLabelFont(LabelFont font) {
    set(LABEL_FONT_TAG, font);
  }

  /**
   * Get label font as integer value
   *
   * @return the font of this contour label blueprint.
   */
  @Deprecated
  public int getLabelFont() {
    // Returns the enum's serialized integer, so old integer callers and the enum API read the same
    // stored value.
    return getLabelFontEnum().getValue();
  }

  /**
   * Set the label font from integer value
   *
   * @param font
   */
  @Deprecated
  public void setLabelFont(int font) {
    // The integer is mapped to a LabelFont element by its serialized value, then stored through
    // the enum setter.
    setLabelFont(SerializableEnum.Utils.getElement(LabelFont.class, font));
  }

  /**
   * @return the style of this contour label blueprint.
   */
  @StarBeanProperty(display = "Label Style",
  hint = "Font style for labels",
  link = LABEL_STYLE_TAG)
  public LabelStyle getLabelStyleEnum() {
    return getEnum(LABEL_STYLE_TAG, LabelStyle.class);
  }

  /**
   * Sets the label style for this contour label blueprint.
   *
   * @param style
   */
  public void setLabelStyle(LabelStyle style) {
    set(LABEL_STYLE_TAG, style);
  }

  /**
   * Get label style as integer
   *
   * @return the style of this contour label blueprint.
   */
  @Deprecated
  public int getLabelStyle() {
    return getLabelStyleEnum().getValue();
  }

  /**
   * Set label style from integer
   *
   * @param style
   */
  @Deprecated
  public void setLabelStyle(int style) {
    setLabelStyle(SerializableEnum.Utils.getElement(LabelStyle.class, style));
  }

  /**
   * @return the label height of this contour label blueprint, as a percentage
   * of the window's size.
   */
  @StarBeanProperty(display = "Label Size",
  hint = "Label size as a percentage of window size")
  public double getLabelSize() {
    // The value is a percentage of the window size, not a point or pixel size.
    return (getDouble("LabelSize"));
  }

  /**
   * Sets the label height of this contour label blueprint, as a percentage of
   * the window's size.
   *
   * @param ls
   */
  public void setLabelSize(double ls) {
    set("LabelSize", ls);
  }

  /**
   * @return the label color of this contour label blueprint.
   */
  @StarBeanProperty(display = "Label Color",
  hint = "Label color")
  public Color getLabelColor() {
    // The stored vector holds red, green and blue in the range 0 to 1. The float Color constructor
    // throws IllegalArgumentException for a component outside that range, and only the first three
    // entries are read.
    double lc[] = getDoubleVector("LabelColor").toDoubleArray();
    return new Color((float) lc[0], (float) lc[1], (float) lc[2]);
  }

  /**
   * Sets the label color for this contour label blueprint.
   *
   * @param clr
   */
  public void setLabelColor(Color clr) {
    float lc[] = new float[3];
    // Fills red, green and blue as floats in 0 to 1 and drops alpha. For example, Color.RED gives
    // {1, 0, 0}.
    clr.getRGBColorComponents(lc);
    setLabelColor(new DoubleVector(lc));
  }

  /**
   * Sets the label color from an RGB vector; ignored unless it has three components.
   *
   * @param lc
   */
  public void setLabelColor(DoubleVector lc) {
    // A vector of any other length is silently ignored, and the previous colour stays in place.
    if (!lc.isEmpty() && lc.size() == 3) {
      set("LabelColor", lc);
    }
  }

  /**
   * @return the decimal precision for the contour label.
   */
  @StarBeanProperty(display = "Label Precision",
  hint = "Number of decimal digits in the label")
  public int getLabelPrecision() {
    return (getInt("LabelPrecision"));
  }

  /**
   * Sets the decimal precision for the contour label.
   *
   * @param p
   */
  public void setLabelPrecision(int p) {
    set("LabelPrecision", p);
  }

  /**
   * @return the point color of this contour label blueprint.
   */
  @StarBeanProperty(display = "Point Color",
  hint = "Point color")
  public Color getPointColor() {
    double pc[] = getDoubleVector("PointColor").toDoubleArray();
    return new Color((float) pc[0], (float) pc[1], (float) pc[2]);
  }

  /**
   * Sets the point color for this contour label blueprint.
   *
   * @param clr
   */
  public void setPointColor(Color clr) {
    float pc[] = new float[3];
    clr.getRGBColorComponents(pc);
    setPointColor(new DoubleVector(pc));
  }

  /**
   * Sets the point color from an RGB vector; ignored unless it has three components.
   *
   * @param pc
   */
  public void setPointColor(DoubleVector pc) {
    if (!pc.isEmpty() && pc.size() == 3) {
      set("PointColor", pc);
    }
  }

  /**
   * @return the point size of this contour label blueprint.
   */
  @StarBeanProperty(display = "Point Size",
  hint = "Point size")
  public int getPointSize() {
    return (getInt("PointSize"));
  }

  /**
   * Sets the point size for this contour label blueprint.
   *
   * @param ps
   */
  public void setPointSize(int ps) {
    set("PointSize", ps);
  }

  /**
   * @return true if the contour label blueprint is visible, otherwise false.
   */
  @StarBeanProperty(display = "Visible",
  hint = "Display Labels")
  public boolean getVisible() {
    return (getBoolean("Visible"));
  }

  /**
   * Sets the visibility of this contour label blueprint.
   *
   * @param v
   */
  public void setVisible(boolean v) {
    set("Visible", v);
  }

  /**
   * Only the getter carries the bean annotation. The setter is matched to it by name.
   */
  @StarBeanProperty(display = "Shadow",
  hint = "Display shadow behind label text")

  public boolean getLabelShadow() {
    return getBoolean("LabelShadow");
  }

  public void setLabelShadow(boolean s) {
    set("LabelShadow", s);
  }
}
