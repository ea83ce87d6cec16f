package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.PlaneManagerBase;

/**
 * This <code>SystemAction</code> toggles the visuals for whether planes in the SceneGraph are visible or not.
 * 
 */
@StarAction(display = "Toggle Planes Enabled")
public class TogglePlanesEnabledAction extends ActiveSimulationAction
{

  @Override
  public void setEnabled(boolean v)
  {
    // This action is only enabled if lookup contains exactly one PlaneManagerBase
    if (!v) {
      super.setEnabled(v);
    }
    else {
      // Enabled only with exactly one PlaneManagerBase, which lets performAction use the
      // single-object lookup. With zero or several it stays disabled.
      super.setEnabled(lookupObjects(PlaneManagerBase.class).size() == 1);
    }
  }

  @Override
  public void performAction()
  {
    lookupObject(PlaneManagerBase.class).toggleEnabled();
  }
}
