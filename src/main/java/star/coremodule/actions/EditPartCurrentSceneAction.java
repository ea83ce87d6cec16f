/*
 * Opens a part's editor panel as the widget panel of the currently selected scene. Enablement
 * looks at the first selected part: it must not already be showing an editor. The selected scene
 * must exist, must not already be editing a part, and must belong to the same simulation as that
 * part.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.Part;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.VisRegistry;
import star.vis.ui.PartEditorPanel;

@StarAction(display="Edit Part in Current Scene")
public class EditPartCurrentSceneAction extends ActiveSimulationAction
{

   public void setEnabled(boolean v)
    {
        if (!v)
        {
            super.setEnabled(v);
        } else
        {
            Collection parts = lookupObjects(Part.class);
            boolean canEdit = false;
            boolean haveCurrentScene = false;

            if (parts.size() > 0)
            {
                // Only the first part from the lookup is checked, even when several parts are
                // selected.
                Part p = (Part)parts.iterator().next();

                canEdit = ! p.isShowingEditor();

                haveCurrentScene = haveCurrentScene(p);
            }

            super.setEnabled(canEdit && haveCurrentScene);
        }
    }

    private boolean haveCurrentScene(Part p)
    {
        Scene s = VisRegistry.getDefault().getSelectedScene();
        // The simulations are compared by reference, not with equals.
        return (s != null && !s.isEditingPart() && s.getSimulation() == p.getSimulation());
    }


    public void performAction()
    {
        Scene scene = getCurrentScene();

        if (scene != null)
        {
            Part part = lookupObject(Part.class);

            if (part != null)
            {
                PartEditorPanel editor = part.createEditorPanel();

                if (editor != null)
                {
                    // The panel is given its scene before it is installed, then the scene switches
                    // to Apply/Close mode and shows it.
                    editor.setScene(scene);
                    scene.setWidgetPanel(editor);
                    scene.getSceneWidgetControl().setModeToApplyClose();
                    scene.showWidgetPanel();
                }
            }
        }
    }

    private Scene getCurrentScene()
    {
        return (VisRegistry.getDefault().getSelectedScene());
    }
}
