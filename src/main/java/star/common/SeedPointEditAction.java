/*
 * Offers to open the selected seed point's editor in the current scene, with the enabled state
 * computed from the selection and scene. It is enabled only when exactly one seed point is
 * selected and its editor is not showing, and the selected scene belongs to the same simulation
 * and is not editing a part. The simulation must also have no SurfaceMeshWidget. Running the
 * action shows the editor on the event dispatch thread.
 */
package star.common;

import java.util.Collection;

import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceMeshWidget;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * Opens the editor of the selected seed point in the current scene.
 */
@StarAction( display = "Edit Seed Point in Current Scene" )
public class SeedPointEditAction extends ActiveSimulationAction {

  @Override
  public void setEnabled( boolean value ) {
    // Disabling passes straight through; only a request to enable runs the checks below.
    if ( !value ) {
      super.setEnabled( value );
    } else {
      
      Collection c = lookupObjects(SeedPoint.class);
      boolean ret = false;
      // With zero or several selected seed points, ret stays false and the action is disabled.
      if(c.size() == 1) {
          SeedPoint vv = (SeedPoint)c.iterator().next();
          ret = !vv.isShowingEditor();
      }
      
      if(ret) {
          Scene s = getCurrentScene();
          if(s != null) {
              ret = !s.isEditingPart();
          } else {
              ret = false;
          }
          if(ret) {
              // The widget check runs only after the scene check has passed.
              Simulation sim = this.getSimulationProcessObject().getSimulation();
              ret = sim.has(SurfaceMeshWidget.class) == null;
          }
      }
      super.setEnabled(ret);
    }
  }

  /**
   * Returns the selected Scene if it belongs to the same simulation.
   *
   * @return the current Scene
   */
  protected Scene getCurrentScene() {
    StarBeanNode sbn = lookupObject( StarBeanNode.class );
    Scene s = VisRegistry.getDefault().getSelectedScene();
    // The simulations are compared by identity, so a scene from a different simulation yields
    // null.
    if ( s != null && s.getSimulation() == sbn.getSimulation() ) {
      return s;
    } else {
      return null;
    }
  }

  @Override
  public void performAction() {
    // v is never reassigned, so the anonymous Runnable below can capture it.
    SeedPoint v = lookupObject( SeedPoint.class );   
    final Scene s = getCurrentScene();
    
    // Show the editor later on the event dispatch thread
    if(s != null) {
      EdtUtils.invokeLater( new Runnable() {
        @Override
        public void run() {
          v.setShowWidgetInScene( true, s );
        }
      } );
    }
  }
}
