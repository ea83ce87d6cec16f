/*
 * Offers a "previous view" toolbar button that undoes the last view change in the active scene.
 * The button is built lazily on first request and forwards clicks to performAction, which calls
 * undoViewAction on the active scene's interactor. enableInternal takes the enabled state from the
 * interactor's undoEnabled and registers a weak listener. After that, "Undo" property events keep
 * the action and button enabled state in step. setEnabled is overridden so every enable change
 * also reaches the button once it exists.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;

import star.locale.annotation.StarAction;
import star.vis.GenericInteractor;
import star.vis.SceneInterface;

@StarAction(display = "Previous View")
public class SceneUndoViewAction extends SceneToolbarAction
{

    /**
     * Only strong reference to the listener; the interactor holds it weakly, so it lives until
     * enableInternal replaces or clears this field.
     */
    private InteractorListener interactorListener;
    private JButton undoButton = null;
    private boolean initialized = false;

    private void initComponents()
    {
        if (!initialized)
        {
            initialized = true;
            // The action starts disabled through its property; enableInternal later sets the real
            // state.
            putProperty("enabled", Boolean.FALSE);
            Image image = ImageUtilities.loadImage(iconResource());
            undoButton = new JButton(new ImageIcon(image));
            undoButton.setToolTipText(getName());
            // Clicks go through performAction, so the button and a direct invocation of the action
            // behave the same way.
            undoButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    performAction();
                }
            });
        }
    }

    @Override
    protected boolean asynchronous()
    {
        return false;
    }

    @Override
    public void setEnabled(boolean v)
    {
        super.setEnabled(v);
        // enableInternal can call setEnabled before any presenter request has built the button, so
        // the button may still be null here.
        if (undoButton != null)
        {
            undoButton.setEnabled(v);
        }
    }

    @Override
    public Component getToolbarPresenter()
    {
        initComponents();
        return undoButton;
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(SceneUndoViewAction.class);
    }

    @Override
    protected String iconResource()
    {
        return "star/coremodule/icons/PreviousView.png"; // No I18N
    }

    @Override
    public void performAction()
    {
        SceneInterface si = getActiveScene();
        // With no active scene the click is ignored.
        if (si != null)
        {
            si.getGenericInteractor().undoViewAction();
        }
    }

    @Override
    protected void enableInternal()
    {
        SceneInterface si = getActiveScene();
        if (si != null)
        {
            interactorListener = new InteractorListener();
            GenericInteractor gi = si.getGenericInteractor();
            // The initial state is read from the interactor at once, because the listener only
            // reports later changes.
            setEnabled(gi.undoEnabled());
            gi.addPropertyChangeListener(WeakListeners.propertyChange(interactorListener, gi));
        }
        else
        {
            interactorListener = null;
            setEnabled(false);
        }
    }

    final class InteractorListener implements PropertyChangeListener
    {

        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // Events may come from any thread; Mutex.EVENT moves the enable change onto the AWT
            // event thread.
            Mutex.EVENT.writeAccess(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the "Undo" property is handled; its new value says whether a previous
                    // view is available.
                    if (evt.getPropertyName().equals("Undo")) // No I18N
                    {
                        boolean enable = (Boolean) evt.getNewValue();
                        SceneUndoViewAction.this.setEnabled(enable);
                    }
                }
            });

        }
    }
}
