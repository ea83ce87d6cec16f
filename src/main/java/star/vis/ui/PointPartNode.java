/*
 * Wraps a point part in a part node that also declares RangeProvider, adding no members.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.PointPart;
import star.vis.RangeProvider;

public class PointPartNode extends PartNode implements RangeProvider {

  public PointPartNode(final PointPart aPart) throws IntrospectionException {
    super(aPart);
  }
}
