package star.common;

import java.awt.Color;
import java.awt.Component;

import star.base.neo.NeoErrorManager;
import star.coremodule.StarMetalLookAndFeel;

/**
 *  This class represents a color and its name within the current project.  The values (RGB) for
 *  color are floating point values in the interval [0,1].  The color name is treated as a tag
 *  associated with the particular color; thus two different names can be associated with the same
 *  color values.
 */
public class StarColor 
{
  private static final int MEDIUM_BRIGHTNESS = 140;

  private double r,g,b;
  private String name;

  /**
   * Constructor.
   */
  public StarColor(String _name,
                   double _r,
                   double _g,
                   double _b)
  {
    setRGB(_r,_g,_b);
    name = _name;
  }

  /**
   * Constructor.
   */
  public StarColor(String _name,
                   double[] _rgb)
  {
    setRGB(_rgb);
    name = _name;
  }

  /**
   * Constructor.
   */
  public StarColor(String _name, float _r, float _g, float _b)
  {
    setRGB(_r,_g,_b);
    name = _name;
  }

  /**
   * Constructor.
   */
  public StarColor(String _name, float[] _rgb)
  {
    // If the array has fewer than three entries, the color stays black (0,0,0) and the name stays
    // null.
    if (_rgb.length >= 3)
    {
      setRGB(_rgb[0],_rgb[1],_rgb[2]);
      name = _name;
    }
  }

  /**
   * Creates a color from a java.awt.Color.
   */
  public StarColor(Color color)
  {
    float[] value = {1.0f,1.0f,1.0f};
    color.getRGBColorComponents(value);
    setRGB(value[0],value[1],value[2]);
    // Alpha is discarded. The name is the AWT text form of the color.
    name = color.toString();
  }

  /**
   * Gets the red, green and blue values for this Color.
   */
  public double[] getRGB()
  {
    // A new array is returned on each call, so changes to it do not affect this color.
    double[] ret = {r,g,b};
    return ret;
  }

  /**
   * Sets the color.
   */
  public void setRGB(double _r,
                     double _g,
                     double _b)
  {
    r = _r;
    g = _g;
    b = _b;
  }

  /**
   * Sets the color.
   */
  public void setRGB(double[] _rgb)
  {
    setRGB(_rgb[0],_rgb[1],_rgb[2]);
  }

  public Color getColor()
  {
    // AWT rejects float components outside [0,1], so values set out of range fail here rather than
    // in setRGB.
    return new Color((float)r,(float)g,(float)b);
  }

  /**
   * Returns color name.
   */
  public String toString()
  {
    return name;
  }

  /**
   *  Returns a String representation of this color object.
   *
   *  @param c The java.awt.Color to extract color values from.
   *  @return  Color values specified in [r=<red>,g=<green>,b=<blue>] format.
   *           Alpha values are specified if the color is not completely opaque.
   */
  public static String toRgbString(Color c)
  {
    if (c != null)
    {
      int alpha = c.getAlpha();
      // Alpha is written only for translucent colors.
      if (alpha < 255)
        return "[r=" + c.getRed() + ",g=" + c.getGreen() +
               ",b=" + c.getBlue() + ",a=" + alpha + "]";
      else
        return "[r=" + c.getRed() + ",g=" + c.getGreen() +
               ",b=" + c.getBlue() + "]";
    }
    return "null";
  }
  
  /**
   * Perceived brightness on a 0–255 scale, computed as sqrt(0.299R² + 0.587G² + 0.114B²). Pure red
   * (255,0,0) gives sqrt(19442.5), about 139.4, which truncates to 139.
   */
  private static int getBrightness(Color c) 
  {
    return (int) Math.sqrt( (Math.pow( c.getRed(), 2 ) * 0.299) + 
                            (Math.pow( c.getGreen(), 2 ) * 0.587) + 
                            (Math.pow( c.getBlue(), 2 ) * 0.114) );
  }

  public static int compareBrightness(Color clr1, Color clr2)
  {
    // The result is positive when clr2 is brighter. Sorting with this comparison puts the
    // brightest colors first.
    return getBrightness(clr2) - getBrightness(clr1);
  }
  
  /**
   * Used for getting a black or white foreground color that will contrast with the passed in color
   * 
   * @param backgroundColor
   * @return white or a dark color that will contrast well with backgroundColor
   */
  public static Color getForegroundColor(Color backgroundColor)
  {
    // Red at 139 is just below MEDIUM_BRIGHTNESS (140), so it counts as dark and gets white text.
    // Pure green scores 195 and gets the dark color.
    return chooseContrasting(backgroundColor, Color.white, StarMetalLookAndFeel.PURE_BLACK_1);
  }

  public static Color getContrastingForeground(Component comp)
  {
    // Black is returned if reading the background or choosing the contrast throws.
    Color ret = Color.black; 
    try
    {
      ret = getForegroundColor(comp.getBackground());
    }
    catch (Exception e)
    {
      NeoErrorManager.getSingleton().notify(e);
    }
    return ret;
  }
  
  /**
   * Set a suitable contrasting foreground color on a component
   * 
   * @param comp
   */
  public static void setComponentForeground(Component comp)
  {
    try
    {
      comp.setForeground(getForegroundColor(comp.getBackground()));
    }
    catch (Exception e)
    {
      NeoErrorManager.getSingleton().notify(e);
    }
  }
  
  /**
   * Set a component's background color and a suitable foreground color.
   * 
   * @param comp
   * @param backgroundColor
   */
  public static void setColorsForComponent(Component comp, Color backgroundColor)
  {
    try
    {
      comp.setBackground(backgroundColor);
      
      // The background must be set first, because the foreground is derived from the component's
      // current background.
      setComponentForeground(comp);
    }
    catch (Exception e)
    {
      NeoErrorManager.getSingleton().notify(e);
    }
  }
  
  /**
   * Choose between a light color and a dark color for contrasting on a background color.
   * 
   * @param backgroundColor
   * @param light color to return for darker background colors
   * @param dark color to return for lighter background colors
   * @return either the light or dark color parameter.
   */
  public static <T> T chooseContrasting(Color backgroundColor, T light, T dark) {
    return isDark(backgroundColor) ? light : dark;
  }

  private static boolean isDark(Color backgroundColor)
  {
    // A null background counts as not dark, so chooseContrasting returns the dark option.
    return backgroundColor != null && (getBrightness(backgroundColor) < MEDIUM_BRIGHTNESS);
  }
}
