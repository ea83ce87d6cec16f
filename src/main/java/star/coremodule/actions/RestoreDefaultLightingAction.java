/*
 * Restores default lighting through the light manager in the lookup; the action is enabled only
 * when exactly one manager is found.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.locale.annotation.StarAction;
import star.vis.LightManager;

@StarAction(display="Restore Default Lighting")
public class RestoreDefaultLightingAction extends ActiveSimulationAction {
  @Override
  public void setEnabled(boolean enable) {
    if( !enable ) {
      super.setEnabled(enable);
      return;
    }
    
    Collection c = lookupObjects( LightManager.class );
    // Zero managers or several keep the action disabled.
    super.setEnabled( c.size() == 1 );
  }
  
  @Override
  public void performAction() {
    LightManager l = lookupObject( LightManager.class );
    l.restoreDefaults();
  }
}
