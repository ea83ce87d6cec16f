/*
 * Creates cumulative monitors and plots from the Report objects returned by lookupObjects. An
 * empty set is rejected with a NeoException. With more than one report, a dialog asks whether to
 * use one plot or several. create chooses the plot name from that choice and the report count. It
 * then passes everything, with StatisticOption.Sum, to createStatisticsMonitorAndPlotWithSelect
 * through EdtUtils.runAsync.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.NotifyDescriptor;

import star.base.neo.NeoException;
import star.base.report.Report;
import star.base.report.StatisticOption;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Create plot from the selected reports.
 */
@StarAction(
  display = "Create Cumulative Monitor and Plot from Report"
)
public class CreateCumulativePlotFromReportAction extends SimulationAction {

  public void performAction() {
    final Collection<Report> reports = lookupObjects(Report.class);
    if (reports.isEmpty()) {
      throw new NeoException(CreatePlotFromReportAction.NONE_SELECTED);
    }

    boolean singlePlot = true;
    // The choice dialog appears only for two or more reports. A single report always counts as a
    // single plot.
    if (reports.size() > 1) {
      final Object ret = CreatePlotFromMultipleInputs.getDialogResult(CreatePlotFromMultipleInputs.InputType.REPORT);
      // Closing the dialog cancels the action, and nothing is created.
      if (ret == NotifyDescriptor.CLOSED_OPTION) {
        return;
      }
      // Only the MULTI answer switches to separate plots; any other answer except closing keeps
      // one plot.
      if (ret == CreatePlotFromMultipleInputs.MULTI) {
        singlePlot = false;
      }
    }
    this.create(this.getSimulationProcessObject(), reports, singlePlot);
  }

  @StarField("Cumulative ") private static final String CUMULATIVE_PREFIX =
          Localizer.getField("CUMULATIVE_PREFIX");
  /**
   * Localized name used when one plot combines several reports.
   */
  @StarField("Cumulative Reports Plot") private static final String CUMULATIVE_REPORTS_PLOT =
          Localizer.getField("CUMULATIVE_REPORTS_PLOT");;
  /**
   * Localized name used for each plot in every other case.
   */
  @StarField(" Plot") private static final String PLOT =
          Localizer.getField("PLOT");;

  private void create(final SimulationProcessObject spo,
                      final Collection<Report> reports,
                      final boolean singlePlot) {
    final String plotNameFormat;
    // Example: three reports with a single plot use CUMULATIVE_REPORTS_PLOT. Three reports with
    // MULTI, or one report, use PLOT.
    if (singlePlot && reports.size() > 1) {
      plotNameFormat = CUMULATIVE_REPORTS_PLOT;
    } else {
      plotNameFormat = PLOT;
    }

    EdtUtils.runAsync(() -> {
      spo.getSimulation().
              getMonitorManager().
              createStatisticsMonitorAndPlotWithSelect(reports, CUMULATIVE_PREFIX,
              StatisticOption.Sum, singlePlot, plotNameFormat);
    });
  }

}
