/*
 * Opens the clip-plane editor for the scene that owns the selected PlaneManager. The action is
 * disabled whenever the selected scene is editing a part, even when the caller asks to enable it;
 * otherwise it needs exactly one PlaneManager in the selection.
 */
package star.coremodule.actions;

import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.PlaneManager;
import star.vis.Scene;
import star.vis.VisRegistry;
import star.vis.ui.EditClipPlanesPanel;

@StarAction(display="Edit Clip Planes")
public class EditPlanesAction  extends ActiveSimulationAction
{
	public void setEnabled(boolean v)
	{
		Scene s = VisRegistry.getDefault().getSelectedScene();
	
		// Checked before v, so a scene that is editing a part overrides a request to enable.
		if (s != null && s.isEditingPart())
		{
			super.setEnabled(false);
		}
		else if (! v)
		{
			super.setEnabled(v);
		}
		else
		{
		    super.setEnabled((lookupObjects(PlaneManager.class).size() == 1));
		}
	}
	
	public void performAction()
	{			
		PlaneManager p = lookupObject(PlaneManager.class);
		if (p == null) return;
		
    	Scene scene = p.getScene();
    	// The scene is initialized and opened even when it is editing a part; only the panel setup
    	// below is skipped in that case.
    	scene.initialize();
    	scene.open(true);
		
        if (! scene.isEditingPart())
        {
        	Simulation sim = scene.getSimulation();
        	SourceEditorPanel sep = new EditClipPlanesPanel(sim);
        	sep.setScene(scene);
        	scene.setWidgetPanel(sep);
        	scene.setWidgetPanelToApplyClose();
        	scene.showWidgetPanel();
        }
	}
}
