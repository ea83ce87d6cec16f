/*
 * Opens every plot held by the active root object's plot manager. It finds each plot's node under
 * the root process node and activates it, and does nothing when the process object, its node or
 * the plot manager is missing.
 */
package star.coremodule.actions;

import star.common.PlotManager;
import star.common.StarPlot;
import star.common.ui.RootProcessNode;
import star.common.ui.StarPlotNode;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

@StarAction(display = "&Open All Plots")
public class OpenAllPlotsAction extends RootAction {
  protected String iconResource() {
    return "star/coremodule/actions/icons/openAllFiles.png";
  }

  @Override
  public void performAction() {
    RootProcessObject rpo = getRootProcessObject();
    if (rpo != null) {
      RootProcessNode rpn = rpo.getRootProcessNode();
      if (rpn != null) {
        PlotManager pm = rpo.getRootObject().getPlotManager();
        if (pm != null) {
          for (StarPlot plot : pm.getPlots()) {
            StarPlotNode n = (StarPlotNode) StarBeanNode.getNode(rpn, plot);
            n.activateSelf();
          }
        }
      }
    }
  }
}
