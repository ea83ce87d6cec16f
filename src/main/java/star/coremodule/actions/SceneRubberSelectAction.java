/*
 * Provides a toggle button that holds the set scene's interactor in rubber-band selection mode
 * while pressed and turns toolbar mode off when released. A click calls performAction on the scene
 * from getScene. Pressing registers a weakly wrapped listener and starts the selection interactor,
 * and the "ZoomFinished" event later releases the button on the event thread. enableInternal
 * disables the action when there is no active scene, or when the set scene is animating and its
 * director is not stopped.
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
import star.vis.RubberBandSelectionInteractor;
import star.vis.Scene;
import star.vis.SceneInterface;

@StarAction(display="Rubberband Select")
public final class SceneRubberSelectAction extends SceneToolbarAction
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
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public java.awt.Component getToolbarPresenter() {
        initComponents();
        return button;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SceneRubberSelectAction.class);
    }

    protected String iconResource() {
        // forward slashes regardless of OS.
        return "star/coremodule/actions/icons/selectbox.png";
    }

    private void rubberSelectScene(Scene s)
    {
        if(s != null) {
            GenericInteractor gi = s.getGenericInteractor();

            // The branch follows the toggle state after the click: selected starts the mode,
            // unselected ends it.
            if(button.isSelected()) {
                // The field keeps the listener strongly reachable, because the interactor holds
                // only a weak wrapper.
                propertyListener = new PropertyListener();
                gi.addPropertyChangeListener(org.openide.util.WeakListeners.propertyChange(propertyListener, gi));

                // toolbar mode
                gi.toolbarAction(RubberBandSelectionInteractor.class, true);
            } else {
                gi.setToolbarMode(false);
            }
        }
    }

    @Override
    public void performAction() {
        // Uses the scene set on the action rather than the active scene, so a click does nothing
        // until a scene is set.
        Scene s = getScene();
        if(s != null)
            rubberSelectScene(s);
    }

    @Override
    protected void enableInternal()
    {
        SceneInterface si = getActiveScene();
        // An active scene is required; the animation check below can only turn this off, never on.
        boolean enable=(si!=null);

        Scene scene=getScene();
        if (scene!=null) {
            AnimationDirector ad=scene.getAnimationDirector();
            // Example: a scene with animated content whose director reports not stopped disables
            // the button even when an active scene exists.
            if (scene.hasSomethingToAnimate() && !ad.isStopped()) {
                enable=false;
            }
        }
        setEnabled(enable);

    }
    /**
     *
     * Listens for the end of the selection to release the toggle button
     */
    final class PropertyListener implements java.beans.PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {

                @Override
                public void run() {
                    // Only "ZoomFinished" ends the mode here; clearing the field drops the strong
                    // reference, so the weak wrapper can be collected.
                    if(evt.getPropertyName().equals("ZoomFinished"))
                    {
                        propertyListener = null;
                        button.setSelected(false);
                    }
                }
            });
        }
    };
}
