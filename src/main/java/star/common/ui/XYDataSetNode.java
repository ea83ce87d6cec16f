/*
 * Node for an XY data set that keeps the editability of the offset, scale, accumulation and
 * sorting properties in step with the data set. It checks once at construction and again each time
 * the AccumulateYValues property changes. The write permissions are applied through
 * EdtUtils.invoke.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.common.XYDataSet;
import star.common.graph.ui.DataSetNode;
import star.vis.EdtUtils;

public class XYDataSetNode extends DataSetNode
{
    // kept so the same listener instance can be removed in finish()
    private final PropertyChangeListener _accumulateListener = this::onAccumulateChange;

    public XYDataSetNode(XYDataSet dataSet)
    throws IntrospectionException
    {
        super(dataSet);
        updatePropsWriteAllowed();
        getDataSet().addPropertyChangeListener("AccumulateYValues",
                                               _accumulateListener);
    }

    @Override
    public void finish()
    {
        // Unregister before the base class tears down, so no more change events reach this node.
        getDataSet().removePropertyChangeListener("AccumulateYValues", _accumulateListener);
        super.finish();
    }

    protected void updatePropsWriteAllowed()
    {
        boolean allowed = ((XYDataSet)getDataSet()).dataManipulationAllowed();
        EdtUtils.invoke(() -> {
            setPropertyWriteAllowed("AccumulateYValues", allowed);
            // NeedsSorting stays read-only while Y values accumulate, even when manipulation is
            // allowed; for example, allowed=true and accumulate=true give false.
            setPropertyWriteAllowed("NeedsSorting", allowed && !((XYDataSet)getDataSet()).getAccumulateYValues());
            setPropertyWriteAllowed("XOffset", allowed);
            setPropertyWriteAllowed("YOffset", allowed);
            setPropertyWriteAllowed("XScale", allowed);
            setPropertyWriteAllowed("YScale", allowed);
        });
    }

    private void onAccumulateChange(PropertyChangeEvent e)
    {
        updatePropsWriteAllowed();
    }
}
