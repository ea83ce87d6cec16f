/*
 * Asks the user to confirm, then clears all generated meshes through the simulation's mesh
 * pipeline controller and resets the 2D view of the selected scene. setEnabled disables the action
 * when the simulation has a surface mesh widget or the controller forbids mesh clearing. Otherwise
 * the action is enabled only while the simulation reports that it is meshing.
 */
package star.coremodule.actions;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.MeshPipelineController;
import star.meshing.SurfaceMeshWidgetBase;
import star.vis.Scene;

/**
 * An action to clear the generated meshes
 */

@StarAction(display = "Clear Generated Meshes")
public class ClearGeneratedMeshesAction extends ActiveSimulationAction
{
    /**
     * If the action is "enabled" via the GUI
     */
    public void setEnabled(boolean v)
    {
        // The process object is fetched before the flag is checked and may be null, so every later
        // use guards against that.
        SimulationProcessObject spo = getSimulationProcessObject();
        if (!v)
        {
            super.setEnabled(v);
            return;
        }
        else
        {
            MeshPipelineController mpc = null;
            if (spo != null && spo.getSimulation() != null)
            {
                mpc = spo.getSimulation().has(MeshPipelineController.class);

                SurfaceMeshWidgetBase surfaceMW =
                    spo.getSimulation().has(SurfaceMeshWidgetBase.class);
                // Either veto beats the meshing state: a surface mesh widget, or a controller that
                // disallows clearing, disables the action even while meshing.
                if (surfaceMW != null || (mpc != null && !mpc.allowMeshClearing()))
                {
                    super.setEnabled(false);
                    return;
                }
            }
        }

        // Reached only when enabling and no veto applied. For example, with a simulation present,
        // no widget, clearing allowed and isMeshing true, the action is enabled.
        super.setEnabled(spo != null && spo.getSimulation() != null && 
                         spo.getSimulation().isMeshing());
    }

    /** Clear all generated meshes? */
    @StarField(value = "Clear all generated meshes?")
    static private final String CLEAR_GENERATED_MESH_Q = Localizer.getField("CLEAR_GENERATED_MESH_Q");

    /** Clear Generated Meshes */
    @StarField(value = "Clear Generated Meshes")
    static private final String CLEAR_GENERATED_MESH = Localizer.getField("CLEAR_GENERATED_MESH");

    public void performAction()
    {
        // A yes/no confirmation that uses the localized question as its message and the localized
        // title.
        NotifyDescriptor d = new NotifyDescriptor.Confirmation(CLEAR_GENERATED_MESH_Q, CLEAR_GENERATED_MESH, 
                    NotifyDescriptor.YES_NO_OPTION);
        
        Object dialogResult = DialogDisplayer.getDefault().notify(d);

        // Only an explicit Yes clears the meshes; No or a dismissed dialog does nothing.
        if (NotifyDescriptor.YES_OPTION == dialogResult)
        {
            new ClearGeneratedMeshesOperation(getSimulationProcessObject()).execute();
        }           
    }

    @StarOperation(title = "Clearing generated meshes...")
    private class ClearGeneratedMeshesOperation extends SimulationLockOperation
    {
        public ClearGeneratedMeshesOperation(SimulationProcessObject simObj)
        {       
            super(simObj);
        }

        protected void performAction()
        {
            // The selected scene is looked up before the meshes are cleared and may be null when
            // no scene is selected.
            Scene scene = getSimulation().getSceneManager().getSelectedScene();

            getSimulation().getMeshPipelineController().clearGeneratedMeshes();

           if (scene != null)
           {
               // After clearing, the scene's 2D interaction state is reset.
               scene.getGenericInteractor().reset2D();
           }
        }
    }

    protected String iconResource()
    {
        return "star/coremodule/actions/icons/ClearGeneratedMeshesActionIcon.png";
    }
}
