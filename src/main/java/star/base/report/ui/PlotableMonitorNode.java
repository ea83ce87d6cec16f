package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.report.PlotableMonitor;
import star.coremodule.actions.CreateMonitorIterationStoppingCriterionAction;
import star.coremodule.actions.CreatePlotFromMonitorAction;
import star.coremodule.actions.ExportMonitorAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

/**
 * Plotable Monitor Node
 *
 * @see star.base.report.PlotableMonitor
 */
public class PlotableMonitorNode extends MonitorNode
{
    
    /*==================================================================
      Create an PlotableMonitorNode
    */
    /**
     * Create a new PlotableMonitorNode
     * @param aMonitor PlotableMonitor to create the node for
     *
     * @exception IntrospectionException incorrect introspection
     */
    public PlotableMonitorNode(PlotableMonitor aMonitor) throws IntrospectionException
    {
        // The monitor must be a PlotableMonitor, so that the node's clipboard flavor and action
        // list below match the object it wraps.
        super(aMonitor);
    }

    
    /*=================================================================
      Data flavor for clipboard
    */
    /**
     * DataFlavor describing a PlotableMonitor
     */
    public final static DataFlavor PLOTABLE_MONITOR_FLAVOR = new DataFlavor( PlotableMonitor.class, "PlotableMonitor" );

    
    
    /**
     * Returns the data flavor for the associated object
     * @return PlotableMonitorDataFlavor
     */
    protected DataFlavor getDataFlavor()
    {
        // Paste code tests for this flavor. DataFlavor equality compares the MIME type and the
        // representation class, so any flavor built for PlotableMonitor.class matches it.
        return PLOTABLE_MONITOR_FLAVOR;
    }

     
    /*=================================================================
      Create actions for the PlotableMonitor
    */
    /**
     * Returns an array of the actions associated with the PlotableMonitor node
     * @return Actions associated with the PlotableMonitor node
     */
    protected SystemAction[] createActions()
    {
        // Menu order follows array order. Each null entry is a separator, giving three groups:
        // plot, stopping criterion and edit; export; then copy, paste, delete and rename.
        return new SystemAction[]
        {
            SystemAction.get( CreatePlotFromMonitorAction.class ),
            SystemAction.get( CreateMonitorIterationStoppingCriterionAction.class ),
            SystemAction.get( SimulationCustomizeAction.class ),
            null,
            SystemAction.get( ExportMonitorAction.class ),
            null,
            SystemAction.get( CopyAction.class ),
            SystemAction.get( PasteAction.class ),
            SystemAction.get( DeleteAction.class ),
            SystemAction.get( RenameObjectAction.class )
        };
    }
 
}
