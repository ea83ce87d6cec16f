/*
 * Wraps a color proxy as the mesh-line color bean; the getter is overridden only to attach its
 * display annotation and the MeshColor link.
 */
package star.vis;

import java.awt.Color;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Mesh Color", hint = "Color of mesh lines")
public class MeshColor extends UserColor {

  public MeshColor(ColorProxy c) {
    super(c);
  }

  @Override
  @StarBeanProperty(display = "Mesh Color", hint = "Mesh Color", link = {"MeshColor"})
  public Color getColor() {
    return super.getColor();
  }

}
