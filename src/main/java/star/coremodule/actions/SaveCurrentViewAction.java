/*
 * Stores the current camera view of a scene. setEnabled allows the action only when exactly one
 * ViewProvider is in context, its view is a CurrentView, and that view's render window is showing.
 * performAction activates the provider's scene and then asks it to save the current view.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.locale.annotation.StarAction;
import star.vis.CurrentView;
import star.vis.SceneInterface;
import star.vis.ViewProvider;
import star.vis.VisView;

@StarAction(display = "Store View")
public class SaveCurrentViewAction extends ActiveSimulationAction {

    @Override
    public void setEnabled(boolean enabled) {
        // A disable request is passed straight through without inspecting the context.
        if (!enabled) {
            super.setEnabled(enabled);
            return;
        }

        Collection<ViewProvider> providers = lookupObjects(ViewProvider.class);
        // Zero providers, or more than one, fall through to the final disabled state, as does a
        // view that is not a CurrentView.
        if (providers.size() == 1) {
            VisView view = providers.iterator().next().getView();
            if (view != null && view instanceof CurrentView) {
                SceneInterface scene = ((CurrentView) view).getSceneInterface();
                super.setEnabled(scene != null && scene.getRenderWindow() != null && scene.getRenderWindow().isShowing());
                return;
            }
        }
        super.setEnabled(false);
    }

    @Override
    public void performAction() {
        ViewProvider provider = lookupObject(ViewProvider.class);
        CurrentView currentView = (CurrentView) provider.getView();
        if (currentView != null) {
            currentView.getSceneInterface().activate();
            currentView.getSceneInterface().saveCurrentView();
        }
    }
}
