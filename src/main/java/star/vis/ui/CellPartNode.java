/*
 * Wraps a CellPart in a PartNode and marks the node as a RangeProvider, adding no behavior of its
 * own.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.common.ui.PartNode;
import star.vis.CellPart;
import star.vis.RangeProvider;

public class CellPartNode extends PartNode implements RangeProvider
{
  public CellPartNode(CellPart aPart) throws IntrospectionException
  {
    super(aPart);
  }
}
