/*
 * Switches lighting to head-light mode through the looked-up LightManager, and does nothing when
 * none is found.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.LightManager;

@StarAction(display="Head Light")
public class HeadLightAction extends ActiveSimulationAction {
  public void performAction() {
    LightManager lm = lookupObject(LightManager.class);
    if (lm != null) {
      lm.setToHeadLight();
    }
  }
}
