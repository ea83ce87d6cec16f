/*
 * Creates cumulative statistics monitors from the Report objects returned by lookupObjects.
 * performAction rejects an empty set with a NeoException that carries CreatePlotFromReportAction's
 * message. create then passes the reports, the localized "Cumulative " prefix and
 * StatisticOption.Sum to the monitor manager's createStatisticsMonitorWithSelect, inside a lambda
 * given to EdtUtils.runAsync.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.base.neo.NeoException;
import star.base.report.Report;
import star.base.report.StatisticOption;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Create monitor from the selected reports.
 */
@StarAction(display = "Create Cumulative Monitor from Report")
public class CreateCumulativeMonitorFromReportAction extends SimulationAction {

  public void performAction() {
    final Collection<Report> reports = lookupObjects(Report.class);
    // An empty set ends the action with an exception before anything is handed to runAsync.
    if (reports.isEmpty()) {
      throw new NeoException(CreatePlotFromReportAction.NONE_SELECTED);
    }
    this.create(this.getSimulationProcessObject(), reports);
  }

  /**
   * Localized prefix passed to the monitor manager with each monitor request.
   */
  @StarField("Cumulative ") private static final String CUMULATIVE_PREFIX =
          Localizer.getField("CUMULATIVE_PREFIX");

  private void create(
          final SimulationProcessObject spo,
          final Collection<Report> reports) {
    // The lambda captures the simulation process object and the reports, and reads the simulation
    // only when it runs.
    EdtUtils.runAsync(() -> {
      spo.getSimulation().
              getMonitorManager().
              createStatisticsMonitorWithSelect(reports, CUMULATIVE_PREFIX,
              StatisticOption.Sum);
    });
  }

}
