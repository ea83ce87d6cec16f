package star.common;

import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.VisRegistry;
import star.vis.ui.SeedPointEditorPanel;

/**
 * Adds a seed point to the region.
 */
@StarAction( display = "Seed Point" )
public class SeedPointAction extends ActiveSimulationAction {

  SeedPoint        _dataSrc = null;
  SeedPointManager _mgr     = null;

  /**
   * Opens the seed point editor in the current scene, or creates a seed point
   * directly when no scene is available for editing.
   */
  @Override
  public void performAction() {
    Scene scene = getCurrentScene();
    // Without a scene of this simulation, or while that scene is editing a part, the seed point is
    // created directly rather than through the editor.
    if(scene != null && !scene.isEditingPart()) {
        Simulation sim = scene.getSimulation();
        // In create mode the editor panel creates the seed point, so _dataSrc is not set on this
        // path.
        SeedPointEditorPanel panEdit = new SeedPointEditorPanel( sim, _mgr );
        panEdit.update( sim );
        panEdit.setScene( scene );
        scene.setWidgetPanel( panEdit );
        scene.setWidgetPanelToCreateMode();
        scene.showWidgetPanel();
    } else {
        // Nothing is created or selected when no manager has been set.
        StarBeanNode node = lookupObject( StarBeanNode.class );
        // Create the seed point, and select it in the object tree:
        if ( null != _mgr ) {
          _dataSrc = _mgr.createSeedPoint();
          node.selectNodeFor( _dataSrc );
        }
    }
  }

  /**
   * Sets the folder that the Seed Point will be created in.
   * 
   * @param mgr
   *          The folder into which the seed point is placed.
   */
  public void setManager( SeedPointManager mgr ) {
    _mgr = mgr;
  }

  /**
   * Returns the selected Scene if it belongs to the same simulation.
   *
   * @return the current Scene
   */
  protected Scene getCurrentScene() {
    StarBeanNode sbn = lookupObject( StarBeanNode.class );
    Scene s = VisRegistry.getDefault().getSelectedScene();
    // A scene that belongs to a different simulation is treated as no scene.
    if ( s != null && s.getSimulation() == sbn.getSimulation() ) {
      return s;
    } else {
      return null;
    }
  }
}
