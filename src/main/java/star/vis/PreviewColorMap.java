/*
 * Adds no behaviour to ColorMap; each constructor forwards to the parent, and the third builds
 * from another map's color values, alpha values and color space.
 */
package star.vis;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;

public class PreviewColorMap extends ColorMap {
  @SuppressWarnings("javadoc")
  public PreviewColorMap(DoubleVector colorValues, DoubleVector alphaValues, int colorSpace) {
    super(colorValues, alphaValues, colorSpace);
  }

  @SuppressWarnings("javadoc")
  public PreviewColorMap(NeoProperty properties) {
    super(properties);
  }

  @SuppressWarnings("javadoc")
  public PreviewColorMap(ColorMap colormap) {
    super(colormap.getColorValues(), colormap.getAlphaValues(), colormap.getColorSpace());
  }
}
