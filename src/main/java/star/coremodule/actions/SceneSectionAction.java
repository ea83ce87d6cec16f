/*
 * Starts an interactive plane cut on the action's scene and creates a section from the point and
 * normal that the cut interactor reports. performAction registers a weakly wrapped listener,
 * switches the interactor to the cut interactor and installs a callback. The listener only clears
 * its own field when "SectionFinished" arrives.
 */
package star.coremodule.actions;

import java.beans.PropertyChangeEvent;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;

import star.locale.annotation.StarAction;
import star.vis.GenericInteractor;
import star.vis.Interactor;
import star.vis.Scene;
import star.vis.ToolbarCutInteractor;

@StarAction(display="Create Plane Section")
public final class SceneSectionAction extends SceneRootAction
{
    private PropertyListener propertyListener;

    @Override
	public HelpCtx getHelpCtx() {
        return new HelpCtx(SceneSectionAction.class);
    }

	protected String iconResource() {
        // forward slashes regardless of OS.
        return "star/coremodule/icons/PartImplicitNodeIcon.png";
    }

    @Override
    public void performAction() {
        Scene s = getScene();
        if (s != null) {
            GenericInteractor gi = s.getGenericInteractor();
            propertyListener = new PropertyListener();
            gi.addPropertyChangeListener(org.openide.util.WeakListeners.propertyChange(propertyListener, gi));
            // Relies on toolbarAction returning a ToolbarCutInteractor for that class; the
            // callback converts both vectors to arrays for createSection.
            Interactor i = gi.toolbarAction(ToolbarCutInteractor.class, true);

            ((ToolbarCutInteractor)i).setCallback((point, normal)-> s.createSection(point.toArray(), normal.toArray()));

        }
    }

    /**
     *
     * Listens for the end of the sectioning interaction
     */
    final class PropertyListener implements java.beans.PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {

                @Override
                public void run() {
                    if (evt.getPropertyName().equals("SectionFinished")) {
                        // Drops the only strong reference to the listener, so its weak wrapper can
                        // be collected.
                        propertyListener = null;
                    }
                }
            });
        }
    }
}
