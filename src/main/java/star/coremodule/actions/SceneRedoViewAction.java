/*
 * Provides a toolbar button that asks the active scene's interactor to redo the last view change
 * and keeps the button enabled only while a redo is available. The button is built lazily on the
 * first toolbar presenter request, and its clicks call performAction directly. enableInternal
 * reads the interactor's current redo state and registers a weakly wrapped listener. The
 * propertyListener field keeps that listener alive, and each "Redo" property event is then applied
 * to the enabled state on the event thread.
 */
package star.coremodule.actions;

import java.awt.Image;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;

import star.locale.annotation.StarAction;
import star.vis.GenericInteractor;
import star.vis.SceneInterface;

@StarAction(display="Next View")
public class SceneRedoViewAction extends SceneToolbarAction
{
    private PropertyListener propertyListener;
    private JButton button = null;
    private boolean initialized = false;

    /**
     * Builds the button once; later calls return early and keep the same button. Both the action
     * and the button start disabled until enableInternal or the listener enables them.
     */
    private void initComponents() {
        if (!initialized) {
            initialized = true;
            putProperty("enabled", Boolean.FALSE);
            Image image = org.openide.util.ImageUtilities.loadImage(iconResource());
            button = new JButton(new ImageIcon(image));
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
        // Before getToolbarPresenter has built the button, only the action's own state changes.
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
        return new HelpCtx(SceneRedoViewAction.class);
    }

    @Override
    public void performAction() {
        SceneInterface si = getActiveScene();
        if(si != null)
            si.getGenericInteractor().redoViewAction();
    }

    protected String iconResource() {
        // forward slashes regardless of OS.
        return "star/coremodule/icons/NextView.png";
    }

    @Override
    protected void enableInternal() {
        SceneInterface si = getActiveScene();
        if(si != null) {
            // Each call replaces the field with a new listener, so only the newest one is held
            // strongly here.
            propertyListener = new PropertyListener();
            
            // add property listener to this mechanism to
            // enable/disable the button.
            GenericInteractor gi = si.getGenericInteractor();
            setEnabled(gi.redoEnabled());
            // WeakListeners lets the interactor hold the listener only weakly, so the field above
            // is what keeps it reachable.
            gi.addPropertyChangeListener(org.openide.util.WeakListeners.propertyChange(propertyListener, gi));
        }
        else
        {
            propertyListener = null;
            setEnabled(false);
        }
    }
    /**
     *
     * Listens for undo/redo buffer change events to enable/disable the appropriate buttons
     */
    final class PropertyListener implements java.beans.PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Property events may arrive off the event thread, so Mutex.EVENT runs the Swing
            // update on the AWT event thread.
            Mutex.EVENT.writeAccess(new Runnable() {

                @Override
                public void run() {
                    if(evt.getPropertyName().equals("Redo"))
                    {
                        // Assumes the "Redo" event carries a Boolean; a null new value would fail
                        // on unboxing.
                        boolean enable = (Boolean)evt.getNewValue();
                        setEnabled(enable);
                    }
                }
            });
        }
    };
}
