/*
 * Lists the monitors that can be plotted and that update on a time basis. A monitor qualifies if
 * it is plotable, has an update, and its selected update mode is time step, delta time, expression
 * or event. The node argument is ignored, and null is appended last as the "none" choice.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.report.Monitor;
import star.base.report.PlotableMonitor;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TimeMonitorEditor extends NodeComboPropertyEditor {

    public TimeMonitorEditor() {
    }

    /**
     * Get the valid options for this method.
     */
    public Collection getOptions(Node node) {
        Vector options = new Vector();

        Collection monitors = this.getSimulation().getMonitorManager().getObjects();

        Iterator it = monitors.iterator();
        while (it.hasNext()) {
            Monitor monitor = (Monitor) it.next();
            // hasStarUpdate is tested before getStarUpdate, and short-circuit evaluation keeps
            // getStarUpdate from running on monitors that have no update.
            if ((monitor instanceof PlotableMonitor) &&
                monitor.hasStarUpdate() &&
                ((monitor.getStarUpdate().getUpdateModeOption().getSelected() == StarUpdateModeOption.TIMESTEP) ||
                 (monitor.getStarUpdate().getUpdateModeOption().getSelected() == StarUpdateModeOption.DELTATIME) ||
                 (monitor.getStarUpdate().getUpdateModeOption().getSelected() == StarUpdateModeOption.EXPRESSION) ||
                 (monitor.getStarUpdate().getUpdateModeOption().getSelected() == StarUpdateModeOption.EVENT))) {
                options.add(monitor);
            }
        }

        options.add(null);
        return options;
    }
}
