/*
 * Lets the user pick one scalar monitor in an OK/Cancel dialog and creates an iteration stopping
 * criterion for it. The criterion is made through the stopping criterion manager found in the
 * action's lookup. The new criterion is then selected and expanded under its parent's tree node.
 * Every step runs on the calling thread, with no background worker.
 */
package star.coremodule.actions;

import java.util.List;

import org.openide.util.HelpCtx;

import star.base.neo.NeoGui;
import star.base.report.Monitor;
import star.common.FilterModel;
import star.common.Simulation;
import star.common.SolverStoppingCriterion;
import star.common.SolverStoppingCriterionManager;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display= "New Monitor Criterion...")
public class CreateMonitorStoppingCriterionAction extends ActiveSimulationAction {

  @StarField("Select Monitor")
  public final String SELECT_MONITOR = Localizer.getField("SELECT_MONITOR");

  protected String iconResource() {
    return "";
  }

  @Override
  public HelpCtx getHelpCtx() {
    return new HelpCtx(CreateMonitorStoppingCriterionAction.class);
  }

  @Override
  public void performAction() {
    final Simulation sim = getSimulationProcessObject().getSimulation();
    // ScalarMonitorsFilterModel limits the choices to scalar monitors, and multiSelect(false) lets
    // the user pick at most one.
    SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, FilterModel.ScalarMonitorsFilterModel)
                                          .multiSelect(false)
                                          .build();

    final ObjectSelector selector = new ObjectSelector(descriptor);
    // Cancelling, or confirming with no selection, skips everything below.
    if (NeoGui.showOkCancelDialog(SELECT_MONITOR, selector)) {
      if (selector.hasSelection()) {
        // The selected entries are turned into monitor objects of this simulation, and only the
        // first is used.
        final List<Monitor> monitors = SelectorUtils.createObjects(sim, selector.getSelected());
        final Monitor monitor = monitors.get(0);
        SolverStoppingCriterionManager sscm = lookupObject(SolverStoppingCriterionManager.class);
        SolverStoppingCriterion newCriterion = sscm.createIterationStoppingCriterion(monitor);
        SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
        // The tree node is looked up for the criterion's parent rather than the criterion itself.
        // That parent node then selects and expands the child node for the new criterion.
        StarBeanNode monitorNode = StarBeanNode.getNode(spn, newCriterion.getParent());

        monitorNode.selectAndExpandNodeFor(newCriterion);
      }
    }
  }
}
