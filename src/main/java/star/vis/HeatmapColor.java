/*
 * User color for unselected heatmap data; getColor is overridden only to attach its own bean label
 * and returns the inherited color unchanged.
 */
package star.vis;

import java.awt.Color;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Color", hint = "Color unselected data")
public class HeatmapColor extends UserColor {

  public HeatmapColor(final ColorProxy c) {
    super(c);
  }

  @StarBeanProperty(display = "Color", hint = "Color")
  @Override public Color getColor() {
    return super.getColor();
  }

}
