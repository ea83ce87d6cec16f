/*
 * RGB image filter that scales each pixel's saturation by a percentage while keeping hue,
 * brightness and alpha; createDisabledImage uses -70 to make a faded copy.
 */
package star.coremodule.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

public class SaturationModificationFilter extends RGBImageFilter  {
  /**
   * Create a disabled-looking version of an image by desaturating it
   * using our modification filter.
   */
  public static Image createDisabledImage(Image image) {
     // -70 scales saturation by 1 - 0.70 = 0.30, so a saturation of 0.5 becomes 0.15.
     SaturationModificationFilter filter = new SaturationModificationFilter(-70);
     ImageProducer prod = new FilteredImageSource(image.getSource(), filter);
     Image grayImage = Toolkit.getDefaultToolkit().createImage(prod);
     return grayImage;
  }

  /**
   * Reused for every pixel, so each filter instance carries per-call state.
   */
  private float[] hsbvals = new float[3];
  private int _relativeSat = 0;
  public SaturationModificationFilter(int relSat) {
    _relativeSat = relSat;
    // The result does not depend on pixel position, so RGBImageFilter may filter a palette's
    // entries instead of every pixel.
    canFilterIndexColorModel = true;
  }

  public int filterRGB(int x, int y, int rgb) {
    // A zero percentage leaves every pixel unchanged.
    if (_relativeSat == 0)
      return rgb;

    int alpha = ((rgb >> 24) & 0xFF);
    int red   = ((rgb >> 16) & 0xFF);
    int green = ((rgb >> 8)  & 0xFF);
    int blue  = ((rgb)       & 0xFF);

    Color.RGBtoHSB(red, green, blue, hsbvals);

    float newHue = hsbvals[0];
    // The percentage is relative: +100 doubles saturation, -100 removes it.
    float newSaturation = hsbvals[1]*(1.0f + _relativeSat / 100.0f);
    float newBrightness = hsbvals[2];

    rgb = Color.HSBtoRGB(newHue, newSaturation, newBrightness);

    // HSBtoRGB always returns an opaque alpha, so the original alpha is put back.
    return (rgb & 0x00ffffff) | (alpha << 24);

  }
}
