/*
 * Saves the active scene's current view when the action runs, doing nothing when no scene is
 * active.
 */
package star.vis;

import java.util.Collection;

import star.locale.annotation.StarAction;

// DESCRIPTION:
//
// This file defines the AddCurrentViewAction class.
//
//------------------------------------------------------------------------------
/** Add current view
 *
 */
@StarAction(display="Add Current View", hint="Add a view containing the current scene's view")
public class AddCurrentViewAction
   extends SceneAndSimulationAction
{
  //============================================================================
  @Override
  public void performAction()
  {
    Collection<ViewManager> c = lookupObjects(ViewManager.class);
    ViewManager viewManager = c.iterator().next();
    // Null when no scene is active, in which case no view is saved.
    SceneInterface sceneInterface = getActiveScene();
    if(sceneInterface != null) {
      sceneInterface.saveCurrentView();
    }
  }
}
