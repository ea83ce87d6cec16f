/*
 * Exposes an InternalTable as a node and adds only a typed constructor to FieldFunctionTableNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.InternalTable;

/**
 * A node to expose InternalTable.
 *
 */
public class InternalTableNode extends FieldFunctionTableNode {

  public InternalTableNode(final InternalTable aTable) throws IntrospectionException {
    super(aTable);
  }

}
