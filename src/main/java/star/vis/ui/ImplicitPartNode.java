/*
 * Tree node for implicit parts, where only plane sections report that they can be animated.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.ImplicitPart;
import star.vis.PlaneSection;

public class ImplicitPartNode extends PartNode {
  public ImplicitPartNode(ImplicitPart part) throws IntrospectionException {
    super(part, part);
  }

  @Override
  public boolean canAnimate() {
    // Any other implicit part type returns false here.
    return getPart() instanceof PlaneSection;
  }
}
