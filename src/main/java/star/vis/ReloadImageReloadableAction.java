/*
 * Action that looks up every ImageReloadable object available to it and asks each one to reload.
 */
package star.vis;

import java.util.Collection;

import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@StarAction(display="Reload Image(s)...")
public class ReloadImageReloadableAction extends ActiveSimulationAction {
    /**
     * Overridden method defined in ActiveSimulationAction class, used
     * to execute action.
     */
    @Override
    public void performAction() {
        // If the lookup finds nothing, the loop runs zero times and the action does nothing.
        Collection<ImageReloadable> imageReloadables = lookupObjects(ImageReloadable.class);
        for(ImageReloadable imageReloadable : imageReloadables) {
            imageReloadable.reload();
        }
    }
}
