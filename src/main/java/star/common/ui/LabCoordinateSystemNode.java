/*
 * Node for the lab coordinate system, passing the same object as both base-class arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.LabCoordinateSystem;

public class LabCoordinateSystemNode extends CoordinateSystemNode {

  public LabCoordinateSystemNode(final LabCoordinateSystem cs) throws IntrospectionException {
    super(cs, cs);
  }
}
