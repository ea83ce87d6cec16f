/*
 * Shows a GradientBackgroundColor as a tree node whose icon is drawn from the object it wraps.
 */
package star.vis.ui;

import java.awt.Image;
import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.Tag;
import star.vis.GradientBackgroundColor;

public class GradientBackgroundColorNode extends ClientServerObjectNode {

  public GradientBackgroundColorNode(GradientBackgroundColor gradBgColor)
      throws IntrospectionException {
    super(gradBgColor);
    _gradBgColor = gradBgColor;
  }

  @Override
  protected Image getUndecoratedIcon(int type) {
    // The icon comes from the wrapped gradient object through Tag rather than from the base class,
    // so the requested icon type has no effect on the result.
    return Tag.createBadgedIcon(_gradBgColor).getImage();
  }

  private GradientBackgroundColor _gradBgColor;
}
