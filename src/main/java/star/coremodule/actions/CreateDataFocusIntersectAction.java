/*
 * Puts the chart of the parent action's activated view into the NewDataFocusIntersect interaction
 * style, and marks this action as the parent's current action. The change happens only for a
 * ChartView whose plot exists and is connected; any other view is ignored.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.common.StarPlot;
import star.common.ui.ChartView;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.locale.annotation.StarAction;
import star.vis.scenegraph.ui.ChartInteractionWidget;

@StarAction(    
        display = "Intersect Selection with Data Focus",
        hint = "Intersect selection with current Data Focus"
)
public class CreateDataFocusIntersectAction extends SimulationAction {
  
  /**
   * Owning PlotNewDataFocusAction, used to read the activated view and to record this action as
   * current.
   */
  PlotNewDataFocusAction parentAction;
  
  public  CreateDataFocusIntersectAction(PlotNewDataFocusAction parentAction){
    this.parentAction = parentAction;
  }
  
  protected String iconResource() {
    return "star/coremodule/actions/icons/DataFocusIntersectionAction.png";
  }
    
  @Override
  public void performAction() {       
    // Both branches give getActivated() or null, so view is the activated view as is.
    LayoutTCView view = this.parentAction.getActivated() != null ? this.parentAction.getActivated() : null;
    if (view != null && view instanceof ChartView) {
      StarPlot chart = ((ChartView) view).getPlot();
      // Without a connected plot, the interaction style and current action stay as they were.
      if (chart != null && chart.isConnected()) {
        chart.setInteractionStyle(ChartInteractionWidget.InteractionStyle.NewDataFocusIntersect);
        this.parentAction.setCurrentAction(this);
      }

    }
  }
  
  @Override
  public HelpCtx getHelpCtx() {
    // No help context is provided.
    return null;
  }

}
