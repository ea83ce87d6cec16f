/*
 * Supplies combo-box choices for picking a plotable monitor: a leading null entry, then every
 * plotable monitor held by the current simulation's monitor manager; with no simulation, only the
 * null entry is offered.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.Simulation;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class PlotableMonitorEditor extends NodeComboPropertyEditor {
    @Override
    public Collection getOptions(final Node node) {
        final Vector options = new Vector();
        options.add(null);

        final Simulation sim = getSimulation(); 
        if( sim != null) {
            final MonitorManager manager = sim.getMonitorManager();
            options.addAll(manager.getObjectsOf(PlotableMonitor.class));
        }

        return options;
    }

}
