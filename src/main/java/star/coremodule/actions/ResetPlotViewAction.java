/*
 * Fits the chart bounds of the active plot view. The action is enabled whenever an active view
 * reference is held.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.common.StarPlot;
import star.common.ui.ChartView;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.locale.annotation.StarAction;

/**
 * Resets the chart bounds of the active plot view.
 */
@StarAction(display="Fit Plot View")
public final class ResetPlotViewAction extends PlotToolbarAction {

   protected boolean asynchronous() {
      return false;
   }

   public HelpCtx getHelpCtx() {
      return new HelpCtx(ResetPlotViewAction.class);
   }

   /**
    * Enabling checks only that the reference is set. performAction re-checks that the view still
    * exists, is a ChartView, and has a plot.
    */
   protected void enableInternal() {
      setEnabled(activated != null);
   }

   protected String iconResource() {
      return "star/coremodule/actions/icons/ResetViewIcon.png";
   }

   public void performAction() {
      LayoutTCView view = activated != null ? activated.get() : null;
      if (view != null && view instanceof ChartView) {
         StarPlot plot = ((ChartView)view).getPlot();
         if (plot != null) {
            plot.resetChartBounds();
         }
      }
   }
}
