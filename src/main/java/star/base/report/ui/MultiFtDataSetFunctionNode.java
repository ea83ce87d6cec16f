/*
 * Node for a MultiFtDataSetFunction that chooses special child nodes for two of the function's
 * groups. The imported-model group gets an FDSpectraImportedModelDerivedDataCollectorNode. The
 * derived-derived group gets a MultiDerivedDerivedDataCollectorNode. Every other child falls back
 * to the superclass.
 */
package star.base.report.ui;

import java.beans.IntrospectionException;

import star.base.report.DerivedDataGroup;
import star.base.report.MultiFtDataSetFunction;
import star.coremodule.StarBeanNode;

public class MultiFtDataSetFunctionNode extends MultiSignalDataSetFunctionNode
{
    public MultiFtDataSetFunctionNode(MultiFtDataSetFunction dataSetFunction)
            throws IntrospectionException
    {
        super(dataSetFunction);
    }

    protected MultiFtDataSetFunction getMultiFtDataSetFunction()
    {
        return (MultiFtDataSetFunction) getDataSetFunction();
    }

    protected StarBeanNode createNode(Object obj) throws IntrospectionException
    {
        // --------
        // imported model derived data collector
        // --------
        if (obj == getDataSetFunction().getImportedDerivedDataGroup())
        {
            return new FDSpectraImportedModelDerivedDataCollectorNode((DerivedDataGroup) obj);
        }

        // --------
        // derivedderived data group
        // --------
        else if (obj == getDataSetFunction().getDerivedDerivedDataGroup())
        {
           return new MultiDerivedDerivedDataCollectorNode((DerivedDataGroup) obj);
        }

        return super.createNode(obj);
    }
}
