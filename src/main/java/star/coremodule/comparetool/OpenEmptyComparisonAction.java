/*
 * Opens the comparison window with no object on either side. The action is disabled while that
 * window is already open. The view object is created lazily and then reused, so the enabled check
 * and the action work on the same instance.
 */
package star.coremodule.comparetool;

import java.util.LinkedHashSet;

import star.base.neo.ClientServerObject;
import star.coremodule.actions.ActiveRootAction;
import star.locale.annotation.StarAction;

/**
 * Action that opens the comparison window with both panes blank.
 */
@StarAction(display = "Open Empty Comparison View", changeType = StarAction.ChangeType.ReadOnlyModel)
public class OpenEmptyComparisonAction extends ActiveRootAction
{
  private CreateComparisonView comparisonView;

  @Override
  public void setEnabled(boolean enabled)
  {
    // Even when the caller enables the action, it stays disabled while the view is open.
    super.setEnabled(enabled && !getCreateComparisonView().isViewOpen());
  }
    
  @Override
  public void performAction()
  {
    LinkedHashSet<ClientServerObject> csosInCompareView = new LinkedHashSet<>();
    csosInCompareView.add(null);
    csosInCompareView.add(null);
    getCreateComparisonView().createDiffPanel(csosInCompareView);
  }
  
  private CreateComparisonView getCreateComparisonView()
  {
    if(comparisonView == null)
      comparisonView = new CreateComparisonView(true);
    return comparisonView;
  }

  protected String iconResource()
  {
     return null;
  }
}
