/*
 * User color shown as the Data Focus highlight color; getColor only re-declares the inherited
 * value under this bean label.
 */
package star.vis;

import java.awt.Color;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Highlight Color", hint = "Color used for Data Focus")
public class HighlightColor extends UserColor {

  public HighlightColor(final ColorProxy c) {
    super(c);
  }

  @StarBeanProperty(display = "Highlight Color", hint = "Highlight Color")
  @Override public Color getColor() {
    return super.getColor();
  }

}
