/*
 * Tree node for a single monitor: it can be renamed and deleted, opens the customize action by
 * default, and puts the monitor itself on the clipboard on top of whatever the superclass
 * transferable carries.
 */
package star.base.report.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.base.report.Monitor;
import star.common.ui.PlotDataProviderNode;
import star.coremodule.actions.CreateMonitorIterationStoppingCriterionAction;
import star.coremodule.actions.CreatePlotFromMonitorAction;
import star.coremodule.actions.ExportMonitorAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class MonitorNode extends NamedObjectNode implements PlotDataProviderNode
{
    private Monitor _monitor;

    public MonitorNode(Monitor aMonitor) throws IntrospectionException
    {
        super(aMonitor, aMonitor);
        _monitor = aMonitor;
    }

    public boolean canRename()
    {
        return true;
    }

    public Monitor getMonitor()
    {
        return _monitor;
    }

    public Action getPreferredAction()
    {
        // Same action as the first menu entry, so the default action and the top menu item match.
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    protected SystemAction[] createActions()
    {
        // Null entries are menu separators.
        return new SystemAction[] {
                   SystemAction.get(SimulationCustomizeAction.class),
                   SystemAction.get(CreatePlotFromMonitorAction.class),
                   SystemAction.get(CreateMonitorIterationStoppingCriterionAction.class),
                   null,
                   SystemAction.get(ExportMonitorAction.class),
                   null,
                   SystemAction.get(DeleteAction.class),
        };
    }


    // --------
    // Monitor can be deleted
    // --------
    public boolean canDestroy()
    {
        return true;
    }

    /**
     *  removes the monitor from its monitor manager
     */
    public void destroy() throws IOException
    {
        // The node does not keep the manager; it reaches it through the monitor at delete time.
        _monitor.getMonitorManager().remove(_monitor);
    }

    public static final DataFlavor MONITOR_FLAVOR =
        new DataFlavor(Monitor.class, "Monitor");

    /**
     * clipboardCopy registers the monitor under whatever this returns, so a subclass that
     * overrides it changes the flavor that paste targets must check for.
     */
    protected DataFlavor getDataFlavor()
    {
        return MONITOR_FLAVOR;
    }

    public Transferable clipboardCopy() throws IOException
    {
        // Wraps the superclass transferable so its flavors stay available, then adds one more.
        // getData runs when a paste target asks for the flavor, not at copy time.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        et.put(new ExTransferable.Single(getDataFlavor())
        {
            protected Object getData()
            {
                return getMonitor();
            }
        });

        return et;
    }
}
