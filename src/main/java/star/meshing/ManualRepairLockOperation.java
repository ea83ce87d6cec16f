/*
 * Runs an empty action under a simulation lock and uses the lock's start, finish and error hooks
 * to keep a repair panel's running flag in step. Each hook updates the panel and notifies its
 * close-button observers before delegating to the superclass. start raises the flag; finish and
 * onError clear it.
 */
package star.meshing;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.meshing.ui.SurfaceMeshRepairPanel;
import star.meshing.ui.SurfaceMeshWidgetPanel;

// simulation lock operation that flags the repair panel as busy while it runs
public class ManualRepairLockOperation extends SimulationLockOperation {
  /**
   * May be null, in which case the hooks only delegate to the superclass; when set, it must be a
   * SurfaceMeshRepairPanel, because each hook casts it.
   */
  private SurfaceMeshWidgetPanel _panel = null;

  public ManualRepairLockOperation(SimulationProcessObject simObj, SurfaceMeshWidgetPanel panel)
  {
    super(simObj);
    _panel = panel;
  }

  /**
   * Left empty, so the operation serves only to hold the lock around the start and finish hooks.
   */
  protected void performAction()
  {
    // nothing to do
  }

  @Override
  protected void start()
  {
    if(_panel != null) {
      ((SurfaceMeshRepairPanel)_panel).setIsProcessRunning(true);
      ((SurfaceMeshRepairPanel)_panel).getCloseButtonObservable().notifyObservers();
    }
    super.start();
  }

  @Override
  protected void finish()
  {
    if(_panel != null) {
      ((SurfaceMeshRepairPanel)_panel).setIsProcessRunning(false);
      ((SurfaceMeshRepairPanel)_panel).getCloseButtonObservable().notifyObservers();
    }
    super.finish();
  }

  @Override
  protected void onError(Exception e)
  {
    if(_panel != null) {
      ((SurfaceMeshRepairPanel)_panel).setIsProcessRunning(false);
      ((SurfaceMeshRepairPanel)_panel).getCloseButtonObservable().notifyObservers();
    }
    super.onError(e);
  }
}
