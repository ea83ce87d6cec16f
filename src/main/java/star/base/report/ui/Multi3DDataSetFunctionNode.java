/*
 * Node for a Multi3DDataSetFunction. It adds only a getter that casts the function held by the
 * multi-signal parent node to this type.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.Multi3DDataSetFunction;

public class Multi3DDataSetFunctionNode extends MultiSignalDataSetFunctionNode
{
	public Multi3DDataSetFunctionNode(Multi3DDataSetFunction dataSetFunction)
	   throws IntrospectionException
	{
		super(dataSetFunction);
	}
	
	protected Multi3DDataSetFunction getMulti3DDataSetFunction()
	{
	    return (Multi3DDataSetFunction)getDataSetFunction();
	}
}
