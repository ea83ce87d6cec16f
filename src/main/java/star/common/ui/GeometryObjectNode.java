/*
 * Wraps a GeometryObject as a NamedObjectNode, passing the same object as both parent-constructor
 * arguments.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.NamedObjectNode;
import star.common.GeometryObject;

public class GeometryObjectNode extends NamedObjectNode {

  public GeometryObjectNode(GeometryObject geometryObject) throws IntrospectionException {
    super(geometryObject, geometryObject);
  }
}
