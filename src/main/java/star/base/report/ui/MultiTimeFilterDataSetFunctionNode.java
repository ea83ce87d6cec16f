/*
 * Node for a MultiTimeFilterDataSetFunction in the multi-3D node chain. It adds only a getter that
 * casts the held function to this type.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.MultiTimeFilterDataSetFunction;

/**
 *  DataSetFunctionNode for MultiTimeFilterDataSetFunction
 */
public class MultiTimeFilterDataSetFunctionNode extends Multi3DDataSetFunctionNode
{
    public MultiTimeFilterDataSetFunctionNode(MultiTimeFilterDataSetFunction dataSetFunction)
            throws IntrospectionException
    {
        super(dataSetFunction);
    }

    protected MultiTimeFilterDataSetFunction getMultiTimeFilterDataSetFunction()
    {
        return (MultiTimeFilterDataSetFunction) getDataSetFunction();
    }
}
