package star.vis;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Named set of RGB colors, held as interleaved red, green and blue values
 * in the range 0 to 1.
 */
@StarBean(display="Color Palette")
public abstract class ColorPalette extends NamedObject
{
  
  // --------------
  // DataFlavor
  public static final DataFlavor COLOR_PALETTE_FLAVOR =
    new DataFlavor(ColorPalette.class, "ColorPalette" );
  static 
  {
    // Runs once when the class loads, before any palette can be dragged.
    DataFlavorRegistry.registerRenderWindowDataFlavor(COLOR_PALETTE_FLAVOR);
  }

  // --------------
  // Attributes 
  protected final static String COLOR_VALUES_TAG = "ColorValues";

  /**
   * ClientServerObject constructor.
   *
   * @param key object key of this palette
   */
  public ColorPalette(ClientServerObjectKey key)
  {
    super(key);
  }


  /**
   * Draw a list of colors into a BufferedImage.  The widths of each color
   * are adjusted to fill the image and remain equal, but are never narrower
   * than the minimum swatch width. The intended purpose is to display a
   * visual representation of the colors when formatting the image into some
   * other component or presentation such as a color palette swatch in a
   * combo box or icon.
   * 
   * @param colors : List of Color to draw in the image
   * @param image : BufferedImage instance to draw color swatches in
   * @param minSwatchWidth : Minimum width in pixels per color.
   */
  public static void drawColorSwatchesToImage(List<Color> colors, BufferedImage image, int minSwatchWidth)
  {
    int width = image.getWidth();
    int height = image.getHeight();
    // A null list counts as empty and gets the transparent fill below.
    int numSwatches = (colors != null) ? colors.size() : 0;
    
    if (numSwatches > 0)
    {
      // Kept as a double so rounding does not build up. For example, 100 px and 3 colors give
      // 33.33 px each, with boundaries at 0, 34 and 67. Once the minimum applies, colors starting
      // past the edge are not drawn. For example, 100 px, 50 colors and minimum 4 show only the
      // first 25.
      final double swatchWidth = Math.max((double)width / (double)numSwatches, minSwatchWidth);
      int currentWidthPixel = 0;
      for (int swatchIndex = 0; (swatchIndex < numSwatches) && (currentWidthPixel < width); ++swatchIndex)
      {
        final int rgb = colors.get(swatchIndex).getRGB();

        // Ceil on both ends makes each swatch start where the previous one ended, with no gap or
        // overlap.
        final int startingWidthPixel = (int) Math.ceil(swatchIndex * swatchWidth);
        final int endingWidthPixel = Math.min((int) Math.ceil((swatchIndex + 1.0) * swatchWidth), width);
        for (int pixel = startingWidthPixel; pixel < endingWidthPixel; ++pixel, ++currentWidthPixel)
        {
          for (int y = 0; y < height; ++y)
          {
            image.setRGB(pixel, y, rgb);
          }
        }
      }
    }
    else
    {
      // initialize the background to define as transparent, non-black pixels.
      Color defaultBackground = new Color(0xFF, 0xFF, 0xFF, 0);
      for (int x = 0; x < width; ++x)
      {
        for (int y = 0; y < height; ++y)
        {
          image.setRGB(x, y, defaultBackground.getRGB());
        }
      }        
    }

  }

  /**
   * Draw list of colors from this ColorPalette into a BufferedImage.  The
   * widths of each color are adjusted to fill the entire image and remain equal.
   * The intended purpose is to display a visual representation of the color
   * palette when formatting the image into some other component or
   * presentation.
   * 
   * @param palette: The ColorPalette to draw in the image, if any. If null,
   * the image is filled with transparent pixels.
   * @param image : BufferedImage instance to draw color swatches in. Must not 
   * be null.
   * @param minSwatchWidth : Minimum width in pixels per color.
   */
  public static void drawColorPaletteToImage(ColorPalette palette, BufferedImage image, int minSwatchWidth)
  {
    int width = image.getWidth();
    int height = image.getHeight();

    if (palette != null)
    {
      drawColorSwatchesToImage(palette.getColors(), image, minSwatchWidth);
    }
    else
    {
      // initialize the background to define as transparent, non-black pixels.
      Color defaultBackground = new Color(0xFF, 0xFF, 0xFF, 0);
      for (int x = 0; x < width; ++x)
      {
        for (int y = 0; y < height; ++y)
        {
          image.setRGB(x, y, defaultBackground.getRGB());
        }
      }
    }
  }

  /**
   * Adds the supplied color palette label centered in the supplied
   * BufferedImage, drawn in black on a translucent white rounded rectangle.
   * 
   * @param label : The label for this color palette (e.g. a name). Null will 
   * be treated as an empty String.
   * @param labelFont : Font to use for the palette label
   * @param image : BufferedImage instance to draw label in. Must not be null.
   */
  public static void drawLabelToPaletteImage(String label, Font labelFont, 
                                      BufferedImage image)
  {
    // A null label is measured and drawn as empty text.
    final String text = (label != null) ? label : new String();
    final int width = image.getWidth();
    final int height = image.getHeight();
    Graphics2D g = image.createGraphics();
    
    final Color bgColor = Color.WHITE;
    final Color fgColor = Color.BLACK; 
    final int roundedArcSize = 5;
    
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                       RenderingHints.VALUE_ANTIALIAS_ON); // improve aliasing
    g.setRenderingHint(RenderingHints.KEY_RENDERING,
                       RenderingHints.VALUE_RENDER_QUALITY); // improve quality
    g.setFont(labelFont);
    FontMetrics fm = g.getFontMetrics();
    
    // label position and size to center it
    final int textWidth = fm.stringWidth(text);
    final int textHeight = fm.getHeight();
    // Centers the text box. The baseline sits one ascent below the box top. For example, height
    // 30, text height 15 and ascent 12 give top 7 and baseline 19.
    final int textX = (width - textWidth) / 2;
    final int textY = (height - textHeight) / 2 + fm.getAscent(); 
    
    // Create backplane opposite colored rounded rectangle and write the 
    // text label centered in it.
    g.setColor(new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 180)); 
    // Adds 2 px padding on every side of the text. The backplane is drawn at alpha 180 of 255, so
    // the swatches still show through.
    g.fillRoundRect(textX - 2, textY - fm.getAscent() - 2, textWidth + 4, textHeight + 4, roundedArcSize, roundedArcSize);      
    g.setColor(fgColor);
    
    g.drawString(text, textX, textY);
    g.dispose();
  }


  /** @return the manager holding this palette. */
  public ColorPaletteManager getColorPaletteManager()
  {
    // Throws ClassCastException if the parent is not a ColorPaletteManager.
    return (ColorPaletteManager) getParent();
  }
  
  /**
   * If a ColorPalette is user editable then actions on the color palette may be
   * enabled in the GUI. For example, the Rename action will be 
   * enabled for user editable color palettes. By default the value is false and
   * if the ColorPalette is editable it should be overridden as "true".
   * 
   * @see UserColorPalette
   */
  public boolean isUserEditable()
  {
    return false;
  }

  /** Allows renaming only for user-editable palettes. */
  public boolean canRename()
  {
    // Renaming follows editability, so subclasses only need to override isUserEditable.
    return isUserEditable();
  }

  /**
   * Inhibits rename feature associated with multi-select in Explorer
   * GUI.
   */
  @Override
  public boolean canBulkRename()
  {
    return false;
  }

  /** 
   * @return Number of colors in palette. 
   */
  @StarBeanProperty(display="Number of Colors", hint="Number of colors held by this palette", index=0)
  public int getNumColors()
  {
    final List<Double> colorValues = getColorValues();
    
    // Values are interleaved red, green and blue, so a trailing incomplete triple is ignored. For
    // example, 7 values give 2 colors.
    return (colorValues != null) ?  colorValues.size() / 3 : 0;
  }
  
  /** @return Copy of the list of Color instances held by the color palette. */
  public List<Color> getColors()
  {
    final List<Double> colorValues = getColorValues();
    final int numColors = (colorValues != null) ?  colorValues.size() / 3 : 0;
    List<Color> colors = new ArrayList<Color>();
    for (int index = 0; index < numColors; ++index)
    {
      // Each value must lie in 0 to 1, or the Color constructor throws IllegalArgumentException.
      final float r = (float)colorValues.get(3 * index).doubleValue();
      final float g = (float)colorValues.get(3 * index + 1).doubleValue();
      final float b = (float)colorValues.get(3 * index + 2).doubleValue();
      colors.add(new Color(r,g,b));
    }
    return colors;
  }

  /** 
   * Sets the color values held by this color palette. This will completely
   * replace any previous color associations held by the palette with new colors
   * supplied in list and positioned by index in the list.
   */
  public void setColors(List<Color> colors)
  {
    List<Double> colorValues = new ArrayList<Double>();
    // Neither the list nor its elements may be null. Alpha is dropped, and only the RGB components
    // in 0 to 1 are kept.
    colors.forEach(color ->
    {
      final float[] rgbValues = color.getRGBColorComponents(null);
      colorValues.add(Double.valueOf(rgbValues[0]));
      colorValues.add(Double.valueOf(rgbValues[1]));
      colorValues.add(Double.valueOf(rgbValues[2]));
    });
    setColorValues(colorValues);
  }

  /** @return colors held by value associated with color palette */
  @Internal
  public List<Double> getColorValues()
  {
    return getDoubleVector(COLOR_VALUES_TAG);
  }

  /** Transfers interleaved RGB color values held by palette into internal
   * attribute holding these values.
   */
  @Internal
  public void setColorValues(List<Double> colorValues)
  {
    DoubleVector dv = new DoubleVector(colorValues);
    set(COLOR_VALUES_TAG, dv);
  }  
}
