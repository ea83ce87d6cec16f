/*
 * Lets the user draw a selection loop in the current scene and applies the resulting zone to a
 * cell set. performAction switches the scene toolbar to the loop interactor and registers a
 * LoopObserver. When the loop completes, the observer reads the boolean mode from the concrete
 * subclass (Subset 0, Add 1, Remove 2, Replace 3, New 4). It then either opens a zone dialog on
 * the CellSetManager or calls the matching zone method on the selected CellSet. The observer
 * removes itself from the interactor's observable after each loop.
 */
package star.common.actions;

import star.base.neo.DoubleVector;
import star.common.CellSet;
import star.common.CellSetManager;
import star.common.Simulation;
import star.common.ui.CellSetZoneDialog;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.SelectionLoopInteractor;
import star.vis.SelectionLoopNotifier;

/**
 * Select cell zones. 
 */
public abstract class CellSetZoneAction extends CreateSourceAction implements CellSetBooleanAction
{

  protected SourceEditorPanel createEditorPanel(Simulation sim)
  {
    return null;
  }
  
  protected Object manualCreate(Simulation sim)
  {
    return null;
  }

  public void performAction()
  {
    Scene scene = getCurrentScene();
    GenericInteractor gi = scene.getGenericInteractor();
    // Each call adds a new observer, which deregisters itself in actionComplete or actionFinished.
    gi.toolbarAction(SelectionLoopInteractor.class, true);
    gi.getInteractorObservable(SelectionLoopInteractor.class).addObserver(
      new LoopObserver(scene));
  }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
    {
      super.setEnabled(enabled);
    }
    else
    {
      // While no scene is open or a toolbar interaction is already running, an enable request
      // still leaves the action disabled, so a second loop cannot be started on top of the first.
      Scene scene = getCurrentScene();
      super.setEnabled(    (scene != null)
                        && !scene.getGenericInteractor().isToolbarActive());
    }

  }

  /**
   * An inner rather than static class, so it calls the enclosing action's getBooleanMode and
   * lookupObject. The target CellSet is therefore looked up when the loop completes, not when the
   * action started.
   */
  private class LoopObserver 
  extends SelectionLoopNotifier.SelectionLoopNotifyReceiver
  {
    private Scene _scene = null;
    
    public LoopObserver(Scene scene)
    {
      _scene = scene;
    }
    
    protected void actionComplete(DoubleVector points, 
                                  double[] matrix, 
                                  int modifiers)
    {
      // A loop whose point vector holds six values or fewer changes nothing, but observation still
      // ends below.
      if (points.size() > 6)
      {
        // The matrix array is wrapped in a DoubleVector because the dialog and the zone methods
        // take it in that form.
        DoubleVector matrixVector = new DoubleVector(matrix);
        // mode 4 creates a new cell set; modes 0-3 are subset, add, remove and replace
        if (getBooleanMode() == 4)
        {
          CellSetManager cellSetManager = 
            lookupObject(CellSetManager.class);
          new CellSetZoneDialog(cellSetManager, points, matrixVector).show(
          getSimulationProcessObject());
        }
        else 
        {
          CellSet cellSet = lookupObject(CellSet.class);
          if (getBooleanMode() == 0)
          {
            cellSet.subsetZone(points, matrixVector);
          }
          else if (getBooleanMode() == 1)
          {
            cellSet.addZone(points, matrixVector);
          }
          else if (getBooleanMode() == 2)
          {
            cellSet.removeZone(points, matrixVector);
          }
          else if (getBooleanMode() == 3)
          {
            cellSet.replaceZone(points, matrixVector);
          }
        }
      }
      stopObserving();
    }
    
    protected void actionFinished()
    {
      stopObserving();
    }
    
    private void stopObserving()
    {
        GenericInteractor gi = _scene.getGenericInteractor();
        gi.getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(this);
    }
  }
  
  @StarAction(display="Zone...")
  public static class Subset extends CellSetZoneAction
  {
    public int getBooleanMode()
    {
      return 0;
    }
  }

  @StarAction(display="Zone...")
  public static class Add extends CellSetZoneAction
  {
    public int getBooleanMode()
    {
      return 1;
    }
  }

  @StarAction(display="Zone...")
  public static class Remove extends CellSetZoneAction
  {
    public int getBooleanMode()
    {
      return 2;
    }
  }

  @StarAction(display="Zone...")
  public static class Replace extends CellSetZoneAction
  {
    public int getBooleanMode()
    {
      return 3;
    }
  }

  @StarAction(display="Zone...")
  public static class New extends CellSetZoneAction
  {
    public int getBooleanMode()
    {
      return 4;
    }
  }
}
