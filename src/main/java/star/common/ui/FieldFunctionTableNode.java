/*
 * Table node for a field function table; all its behaviour comes from AutoUpdateTableNode.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.common.FieldFunctionTable;

/**
 * Nodes for field function table.
 *
 */
public class FieldFunctionTableNode extends AutoUpdateTableNode
{

	public FieldFunctionTableNode(FieldFunctionTable aTable) throws IntrospectionException
	{
		super(aTable);
	}

}
