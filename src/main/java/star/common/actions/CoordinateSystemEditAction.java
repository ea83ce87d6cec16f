/*
 * Opens an apply/close editing panel in the selected scene for one selected coordinate system. The
 * CreateSourceAction editor-panel and manual-create hooks return null here. performAction builds a
 * CreateCoordinateSystemPanel for the chosen system itself and docks it into the scene.
 */
package star.common.actions;

import java.util.Collection;

import star.common.CoordinateSystem;
import star.common.LabCoordinateSystem;
import star.common.Simulation;
import star.common.ui.CreateCoordinateSystemPanel;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Edit a Coordinate System in the Current Scene.
 */
@StarAction(display="Edit in Current Scene")
public class CoordinateSystemEditAction extends CreateSourceAction 
{

  protected SourceEditorPanel createEditorPanel(Simulation sim)
  {
    return null;
  }
  
  protected Object manualCreate(Simulation sim)
  {
    return null;
  }    

  public void setEnabled(boolean enabled)
  {
    if (!enabled)
    {
      super.setEnabled(enabled);
    }
    else
    {
      Scene scene = getCurrentScene();
      CoordinateSystem cs = lookupObject(CoordinateSystem.class);
      Collection<CoordinateSystem> csys = lookupObjects(CoordinateSystem.class);
      // Enabling needs exactly one selected system that is not the lab system, plus a current
      // scene. The action is also greyed while that scene's widget panel already holds a
      // CreateCoordinateSystemPanel.
      super.setEnabled(   csys.size() == 1
                       && cs != null 
                       && !(cs instanceof LabCoordinateSystem)
                       && scene != null
                       && !(scene.getWidgetPanel() instanceof CreateCoordinateSystemPanel ));
    }
  }
  
  public void performAction() 
  {    
    // The scene comes from the scene manager's selected scene rather than getCurrentScene. The
    // null and lab checks are repeated so that performAction on its own still does nothing for a
    // missing or lab system.
    Scene scene = getSimulationProcessObject().getSimulation().getSceneManager().getSelectedScene();
    CoordinateSystem cs = lookupObject(CoordinateSystem.class);
    
    if (cs == null || cs instanceof LabCoordinateSystem)
    {
      return;
    }
    if (scene != null) 
    {
      SourceEditorPanel sep = new CreateCoordinateSystemPanel(getSimulationProcessObject().getSimulation(),cs);
      sep.setScene(getSimulationProcessObject().getSimulation().getSceneManager().getSelectedScene());
      scene.setWidgetPanel(sep);
      scene.setWidgetPanelToApplyClose();
      scene.showWidgetPanel();
    }
  }
}
