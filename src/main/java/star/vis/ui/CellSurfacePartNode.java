/*
 * Follows the same pattern for a CellSurfacePart: the part goes straight to the PartNode
 * constructor, and the class only adds the RangeProvider type.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.CellSurfacePart;
import star.vis.RangeProvider;

public class CellSurfacePartNode extends PartNode implements RangeProvider
{
  public CellSurfacePartNode(CellSurfacePart aPart) throws IntrospectionException
  {
    super(aPart);
  }
}
