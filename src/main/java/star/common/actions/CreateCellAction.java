/*
 * Creates cell sets either through a modal OK/Cancel dialog or through the scene's widget panel,
 * depending on whether a free scene exists. Both paths use CellCreatePanel. The dialog version
 * builds the panel without a scene and applies it when OK is pressed.
 */
package star.common.actions;

import java.awt.Component;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.vis.Scene;
import star.vis.ui.CellCreatePanel;

@StarAction(display="Create Cell Set...")
public class CreateCellAction extends CreateSourceAction
{
    /**
     * Both hooks return null because performAction builds the panel itself and never calls them.
     */
    protected SourceEditorPanel createEditorPanel(Simulation sim) { return null; }
    protected Object manualCreate(Simulation sim) { return null; }
    
    public void performAction()
    {
        Scene scene = getCurrentScene();
        // No scene, or a scene already editing a part, goes to the modal dialog.
        if (scene == null || scene.isEditingPart())
        {
            CreateCellDialog d = new CreateCellDialog();  
            // The dialog is built for the current simulation process object and then shown with
            // that same object.
            d.createDialog(getSimulationProcessObject());

            d.show(getSimulationProcessObject());
        }
        else
        {
            SourceEditorPanel sep = new CellCreatePanel();
            
            sep.update(scene.getSimulation());
            sep.setScene(scene);
            
            scene.setWidgetPanel(sep);
            scene.setWidgetPanelToCreateMode();
            scene.showWidgetPanel();
        }
    }

    @StarDialog(title="Create Cell Set")    
    private class CreateCellDialog extends OkCancelDialog
    {
        /**
         * Set by getContent and read by onOk, so onOk depends on getContent having run first.
         */
        CellCreatePanel _c;

        protected Component getContent(SimulationProcessObject simDataObj)
        {
            _c = new CellCreatePanel();
            _c.update(simDataObj.getSimulation());
            // Rebuilt without a scene because setScene is never called on this path.
            _c.rebuildWithoutScene(); 
            return _c;
        }
        
        /**
         * OK forwards to the panel's onApply.
         */
        protected void onOk() { _c.onApply(); }
    }
}
