/*
 * Puts the current scene's generic interactor into point-probe toolbar mode so a labeled point
 * probe can be placed. It does nothing when there is no scene. SceneCreateDerivedPartAction sets
 * this action's scene before adding it to its popup.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.locale.annotation.StarAction;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.ToolbarPointProbeInteractor;

@StarAction(display = "Create Labeled Point Probe")
public final class SceneCreateLabeledPointProbeAction extends SceneRootAction
{
    public SceneCreateLabeledPointProbeAction(){ }

    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(SceneCreateLabeledPointProbeAction.class);
    }

    protected String iconResource()
    {
        return "star/coremodule/icons/PartPointNodeIcon.png";
    }

    public void performAction()
    {
        Scene scene = getScene();
        if(scene != null){
            GenericInteractor interactor = scene.getGenericInteractor();
            interactor.toolbarAction(ToolbarPointProbeInteractor.class, true);
        }
    }
}
