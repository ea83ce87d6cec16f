package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.base.report.AnalysisMonitor;
import star.locale.annotation.StarAction;

/**
 * An action to reset monitor data for the selected monitors
 */
@StarAction(display = "Reset monitor data")
public class AnalysisMonitorResetAction extends ActiveSimulationAction {

  /*=======
    METHODS
   *=======*/

  /**
   * Calls the AnalysisMonitor.resetData() method for all looked-up AnalysisMonitors
   */
  @Override
  public void performAction() {
    // Every selected AnalysisMonitor is reset, one at a time. An empty selection does nothing. The
    // collection is raw, so each element is cast below.
    Collection analysisMonitors = lookupObjects(AnalysisMonitor.class);
    for (Iterator it = analysisMonitors.iterator(); it.hasNext();) {
      AnalysisMonitor am = (AnalysisMonitor) it.next();
      am.resetData();
    }
  }
}
