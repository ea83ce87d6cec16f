package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.SceneManager;

/**
 * This action runs the graphics capabilities test of the simulation's scene manager.
 * 
 */
@StarAction(display = "Test Graphics")
public class TestGraphicsCapabilitiesAction extends ActiveSimulationAction
{

  @Override
  public void performAction()
  {
    // Runs the test on the active simulation's scene manager. No result is handled here.
    SceneManager sm = getSimulationProcessObject().getSimulation().getSceneManager();
    sm.testGraphicsCapabilities();
  }
}
