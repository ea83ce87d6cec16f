/*
 * Base node for multi-signal data set functions. The constructor accepts any
 * SignalDataSetFunction, but the getter casts to MultiSignalDataSetFunction and throws
 * ClassCastException if the held function is not one.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.MultiSignalDataSetFunction;
import star.base.report.SignalDataSetFunction;

public class MultiSignalDataSetFunctionNode extends SignalDataSetFunctionNode
{
    public MultiSignalDataSetFunctionNode(SignalDataSetFunction dataSetFunction)
            throws IntrospectionException
    {
        super(dataSetFunction);
    }

    public MultiSignalDataSetFunction getMultiSignalDataSetFunction()
    {
        return (MultiSignalDataSetFunction) getDataSetFunction();
    }
}
