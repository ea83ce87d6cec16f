/*
 * Builds monitor plots from the selected monitors. performAction rejects an empty selection, and
 * when several monitors are selected it asks whether to make one combined plot or one plot per
 * monitor. create then calls the plot manager once for a combined plot or once per monitor, and
 * any failure is reported through the error manager.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Collections;

import org.openide.NotifyDescriptor;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.report.Monitor;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Create Plot from Monitor")
public class CreatePlotFromMonitorAction extends SimulationAction {

  @StarField("No monitors selected. Please select a node from the simulation tree.")
  static final String NONE_SELECTED = Localizer.getField("NONE_SELECTED");

  @Override
  public void performAction() {
    Collection<Monitor> c = lookupObjects(Monitor.class);
    if (c.size() == 0) {
      throw new NeoException(NONE_SELECTED);
    }

    boolean singlePlot = true;
    if (c.size() > 1) {
      // Only a multi-monitor selection shows the dialog. Closing it cancels, MULTI means one plot
      // per monitor, and any other answer keeps a single plot.
      final Object ret = CreatePlotFromMultipleInputs.getDialogResult(CreatePlotFromMultipleInputs.InputType.MONITOR);
      if (ret == NotifyDescriptor.CLOSED_OPTION)
        return;
      if (ret == CreatePlotFromMultipleInputs.MULTI)
        singlePlot = false;
    }

    try {
      create(getSimulationProcessObject(), c, singlePlot);
    } catch(Throwable e) {
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  // I18N strings formatting the plot names
  @StarField("Monitors Plot")
  private static final String MONITORS_PLOT = Localizer.getField("MONITORS_PLOT");
  @StarField("%1$s Plot")
  static final String PLOT_FORM = Localizer.getField("PLOT_FORM");


  public void create(SimulationProcessObject spo, Collection<Monitor> monitors,
                     boolean singlePlot) {
    // With three monitors and singlePlot true, the first pass makes one plot named MONITORS_PLOT
    // holding all three, then breaks. With singlePlot false, three plots are made, each named by
    // PLOT_FORM with its monitor's presentation name. With one monitor, the second branch runs
    // either way.
    for (Monitor m:monitors) {
      if (singlePlot && monitors.size() > 1) {
        spo.getSimulation().getPlotManager().createAndSelectMonitorPlot(monitors,
                                                                        MONITORS_PLOT);
      } else {
        spo.getSimulation().getPlotManager().createAndSelectMonitorPlot(Collections.singleton(m),
                                                                        String.format(PLOT_FORM,
                                                                                      m.getPresentationName()));
      }
      if (singlePlot)
        break;
    }
  }
}
