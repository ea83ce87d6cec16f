/*
 * Fills a combo-box property editor with every report in the simulation's report manager that is a
 * SimulationIteratorTimeReport. It filters by runtime type and keeps the manager's iteration
 * order.
 */
package star.base.report;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class SimulationIteratorTimeReportEditor extends NodeComboPropertyEditor {
    @Override
    public Collection getOptions(Node node) {
        Collection<Report>               allReports      = getSimulation().getReportManager().getObjects();
        Vector<SimulationIteratorTimeReport> specificReports = new Vector<>();

        for(Report report : allReports) {
            if (report instanceof SimulationIteratorTimeReport)
                specificReports.add((SimulationIteratorTimeReport) report);
        }

        return specificReports;
    }
}
