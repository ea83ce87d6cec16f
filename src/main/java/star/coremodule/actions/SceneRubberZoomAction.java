/*
 * Provides a toggle button that holds the active scene's interactor in rubber-band zoom mode while
 * pressed and leaves toolbar mode when released. A click calls performAction on the active scene.
 * Pressing registers a weakly wrapped listener and starts the zoom interactor, and the
 * "ZoomFinished" event later releases the button on the event thread. enableInternal disables the
 * action when there is no active scene, or while the set scene animates and is neither stopped nor
 * paused.
 */
package star.coremodule.actions;

import java.awt.Image;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;

import star.locale.annotation.StarAction;
import star.vis.AnimationDirector;
import star.vis.GenericInteractor;
import star.vis.RubberBandZoomInteractor;
import star.vis.Scene;
import star.vis.SceneInterface;

@StarAction(display="Rubberband Zoom")
public class SceneRubberZoomAction extends SceneToolbarAction
{
    private PropertyListener propertyListener;
    private JToggleButton button = null;
    private boolean initialized = false;

    /**
     * Builds the toggle once; it starts disabled and unselected.
     */
    private void initComponents() {
        if (!initialized) {
            initialized = true;
            putProperty("enabled", Boolean.FALSE);
            Image image = org.openide.util.ImageUtilities.loadImage(iconResource());
            button = new JToggleButton(new ImageIcon(image));
            button.setEnabled(false);
            button.setToolTipText(getName());
            button.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    performAction();
                }
            });
        }
    }

    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public java.awt.Component getToolbarPresenter() {
        initComponents();
        return button;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SceneRubberZoomAction.class);
    }

    protected String iconResource() {
        // forward slashes regardless of OS.
        return "star/coremodule/icons/zoomBox.png";
    }

    private void rubberZoomScene(SceneInterface si)
    {
        if(si != null) {
            GenericInteractor gi = si.getGenericInteractor();

            // The toggle state after the click picks the branch: selected starts zooming,
            // unselected ends toolbar mode.
            if(button.isSelected()) {
                // The field keeps the listener reachable, because the interactor holds only a weak
                // wrapper.
                propertyListener = new PropertyListener();
                gi.addPropertyChangeListener(org.openide.util.WeakListeners.propertyChange(propertyListener, gi));

                // toolbar mode
                gi.toolbarAction(RubberBandZoomInteractor.class, true);
            } else {
                gi.setToolbarMode(false);
            }
        }
    }

    @Override
    public void performAction() {
        // The zoom runs on the active scene, while the animation check in enableInternal reads the
        // scene from getScene.
        SceneInterface si = getActiveScene();
        if(si != null)
            rubberZoomScene(si);
    }

    @Override
    protected void enableInternal()
    {
        SceneInterface si = getActiveScene();
        boolean enable=(si!=null);

        Scene scene=getScene();
        if (scene!=null) {
            AnimationDirector ad=scene.getAnimationDirector();
            // Example: an animated scene whose director is paused keeps the action enabled; one
            // that is playing (not stopped and not paused) disables it.
            if (scene.hasSomethingToAnimate() && !ad.isStopped() && !ad.isPaused()) {
                enable=false;
            }
        }
        setEnabled(enable);

        // setEnabled is not overridden in this class, so the button is updated here directly; it
        // is null until the toolbar presenter is built.
        if (button!=null)
        {
            button.setEnabled(enable);
        }
    }

    /**
     *
     * Listens for the end of the zoom to release the toggle button
     */
    final class PropertyListener implements java.beans.PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    if(evt.getPropertyName().equals("ZoomFinished")) {
                        // Clearing the field lets the weak wrapper be collected, and deselecting
                        // the toggle ends the pressed state.
                        propertyListener = null;
                        button.setSelected(false);
                    }
                }
            });
        }
    };
}
