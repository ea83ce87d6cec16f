/*
 * Applies the plot manager's current style info, such as color assignments, to every plot that
 * manager holds.
 */
package star.coremodule.actions;

import star.common.PlotManager;
import star.common.graph.ui.PlotStyleInfoManagerNode;
import star.common.ui.PlotManagerNode;
import star.locale.annotation.StarAction;

/**
 * Action that serves to apply the current color assignment settings to all the plots.
 */
@StarAction(display = "Apply Colors to All Plots")
public class ApplyManagedColorsToPlotsAction extends ActiveRootAction {

    /**
     * Tries a selected PlotManagerNode first, then a PlotStyleInfoManagerNode whose style info
     * manager's parent is cast to PlotManager; with neither selected it returns null and
     * performAction does nothing.
     */
    private PlotManager getPlotManager() {
        PlotManagerNode pmNode = lookupObject(PlotManagerNode.class);
        if (pmNode != null) {
            return pmNode.getPlotManager();
        }
        PlotStyleInfoManagerNode styleNode = lookupObject(PlotStyleInfoManagerNode.class);
        if (styleNode != null) {
            return (PlotManager) styleNode.getPlotStyleInfoManager().getParent();
        }
        return null;
    }

    @Override
    public void performAction() {
        PlotManager plotManager = getPlotManager();
        if (plotManager != null) {
            plotManager.getPlotStyleInfoManager().applyStyleInfoToPlots(plotManager.getPlots());
        }
    }
}
