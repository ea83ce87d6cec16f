package star.common;

import java.awt.Color;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;

/**
 * A PlotStyle stores information for a specific style of plot.
 *
 * A plot style consists of a color and an opacity.
 *
 */
public class PlotStyle extends ClientServerObject
{
  /**
   * Key used to determine if a plot style is active
   * @exclude
   */
  @Internal
  public static final String ACTIVE = "Active";

  /**
   * Key used for the color of this plot style
   */
  public static final String COLOR = "Color";

  private static final String OPACITY = "Opacity";

  public PlotStyle(ClientServerObjectKey key)
  {
    super(key);
  }


  /**
   * Get the color of the style.
   *
   * @return the color of the style, without opacity
   */
  public Color getColor()
  {
    // The channels are narrowed to float. Color's float constructor accepts only values from 0 to
    // 1.
    double v[] = this.getColorAsDouble();
    return new Color((float) v[0], (float) v[1], (float) v[2]);
  }

  /**
   * Get the color of the style as a double array. The return value will
   * always have an array size of 3 and can be consumed by a color object
   *
   * @return the red, green and blue components of the style
   */
  public double[] getColorAsDouble()
  {
    // Requires the stored vector to have at least three entries.
    double v[] = this.getDoubleVector(COLOR).toDoubleArray();
    // the stored vector may hold more than the color components (e.g. opacity),
    // so only the first 3 entries are copied
    double colorChannelsOnly[] = new double[3];
    colorChannelsOnly[0] = v[0];
    colorChannelsOnly[1] = v[1];
    colorChannelsOnly[2] = v[2];
    return colorChannelsOnly;
  }

  //---------------------------------------
  // Setter
  //---------------------------------------

  /**
   * Set the color for this PlotStyle.
   *
   * @param c The color to set.
   */
  public void setColor(java.awt.Color c)
  {
    // Passes only the RGB components, so the Color's own alpha is ignored.
    this.setColor(new DoubleVector(c.getRGBColorComponents(null)));
  }

  /**
   * Set the color for this PlotStyle.
   *
   * The given vector holds the red, green and blue components; the current
   * opacity is appended to them before they are stored in COLOR.
   *
   * @param v the color components
   */
  public void setColor(DoubleVector v)
  {
    // Missing components default to 0.0 and the current opacity is appended. For example, (0.2,
    // 0.4) is stored as (0.2, 0.4, 0.0, opacity).
    double rgba[] = {0.0, 0.0, 0.0, this.getOpacity()};
    if (v.size() > 0)
      rgba[0] = v.get(0);
    if (v.size() > 1)
      rgba[1] = v.get(1);
    if (v.size() > 2)
      rgba[2] = v.get(2);

    // Stored silently and then announced once, so listeners see a single COLOR change.
    setSilently(COLOR, new DoubleVector(rgba));
    firePropertyChange(COLOR);
    // The journal records the vector as given, not the padded RGBA value.
    NeoJournableArgument argsArray [] = {new DoubleVectorArg(v)};
    this.methodToJournal("setColor", argsArray);
  }

  /**
   * Get the opacity for this PlotStyle.
   *
   * @return the opacity of the style
   */
  public double getOpacity()
  {
    return this.getDouble(OPACITY);
  }

  /**
   * Set the opacity for this PlotStyle.
   *
   * @param opacity the opacity to set
   */
  protected void setOpacity(double opacity)
  {
    this.set(OPACITY, opacity);
  }

  /**
   * Get whether or not this style is active.
   *
   * @return true if this style is active
   */
  public boolean getVisible()
  {
    return this.getBoolean(ACTIVE);
  }

}
