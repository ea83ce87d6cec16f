package star.base.report;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class ReportEditor extends NodeComboPropertyEditor {
  /**
   * Lists every report except SimulationIteratorTimeReport and its subclasses, since the test is
   * instanceof. The manager's order is kept.
   */
  public Collection getOptions(Node node) {
    // Create a vector filled in with all the reports of the Simulation,
    // except the SimulationIteratorTimeReport.
    Collection<Report> allReports = getSimulation().getReportManager().getObjects();
    Vector<Report> specificReports = new Vector<Report>();
    for (Report report : allReports) {
      // An empty report manager gives an empty list, not null.
      if (!(report instanceof SimulationIteratorTimeReport))
        specificReports.add(report);
    }
    return specificReports;
  }

}
