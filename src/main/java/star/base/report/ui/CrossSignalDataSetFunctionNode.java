/*
 * Tree node for a cross signal data set function. It picks cross-specific collector nodes for the
 * function's table, monitor and imported derived data groups, and adds the function to clipboard
 * copies under its own flavor. Children are matched by identity against those three groups; any
 * other child falls back to SignalDataSetFunctionNode.createNode.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.util.datatransfer.ExTransferable;

import star.base.report.CrossSignalDataSetFunction;
import star.base.report.DerivedDataGroup;
import star.base.report.SignalDataSetFunction;
import star.coremodule.StarBeanNode;

/**
 * The classes which inherit from this class have a node in the object tree.
 */
public class CrossSignalDataSetFunctionNode extends SignalDataSetFunctionNode
{
    /**
     * Accepts any SignalDataSetFunction, but getCrossSignalDataSetFunction casts it, so a
     * non-cross function makes that getter throw ClassCastException.
     */
    public CrossSignalDataSetFunctionNode(SignalDataSetFunction dataSetFunction) throws IntrospectionException
    {
        super(dataSetFunction);
    }

    public CrossSignalDataSetFunction getCrossSignalDataSetFunction()
    {
        return ((CrossSignalDataSetFunction)getDataSetFunction());
    }

    protected StarBeanNode createNode(Object obj) throws IntrospectionException
    {
        // Reference comparison picks the cross collector node for each of the three groups. Their
        // children then appear as cross derived data nodes, and pastes into them create cross
        // objects.
        if (obj == getDataSetFunction().getTableDerivedDataGroup())
            return new CrossTableDerivedDataCollectorNode((DerivedDataGroup)obj);
        else if (obj == getDataSetFunction().getMonitorDerivedDataGroup())
            return new CrossMonitorDerivedDataCollectorNode((DerivedDataGroup)obj);
        else if (obj == getDataSetFunction().getImportedDerivedDataGroup())
            return new CrossImportedModelDerivedDataCollectorNode((DerivedDataGroup)obj);
        else
            return super.createNode(obj);
    }

    // --- Cut Copy Paste support
    public static final DataFlavor CROSSSIGNALDATASETFUNCTION_FLAVOR =
        new DataFlavor(CrossSignalDataSetFunction.class, "CrossSignalDataSetFunction");

    /**
     * Keeps the superclass's flavors and adds the function under
     * CROSSSIGNALDATASETFUNCTION_FLAVOR, fetched through getDataSetFunction only when requested.
     */
    public Transferable clipboardCopy() throws IOException
    {
        final ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(CROSSSIGNALDATASETFUNCTION_FLAVOR)
        {
            protected Object getData()
            {
                return getDataSetFunction();
            }
        });
        return et;
    }
}
