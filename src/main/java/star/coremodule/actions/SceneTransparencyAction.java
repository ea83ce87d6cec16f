/*
 * Provides a toolbar button for scene transparency whose state follows the current scene. The
 * button is built lazily by initComponents, which both getToolbarPresenter and enableInternal
 * call, so either may run first. enableInternal binds the button to the scene from getScene and
 * registers a weak listener on that scene's interactor. InteractorListener then copies the
 * interactor's scene-transparency property into the button's selected state on the event thread.
 * performAction does nothing, so user interaction goes through the button itself.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;

import star.locale.annotation.StarAction;
import star.vis.GenericInteractor;
import star.vis.OpacityButton;
import star.vis.Scene;

/**
 * A scene transparency action.
 */
@StarAction(display = "Make Scene Transparent")
public final class SceneTransparencyAction extends SceneToolbarAction
{
    /**
     * Holds the only strong reference to the listener, since the interactor receives just a weak
     * wrapper; replacing or clearing this field lets the old registration be collected.
     */
    private InteractorListener interactorListener;
    private OpacityButton opacityButton = null;
    private boolean initialized = false;

    /**
     * Builds the button once, on the first presenter request or scene check; later calls do nothing. The button
     * and the action both start disabled until enableInternal finds a scene.
     */
    private void initComponents()
    {
        if (!initialized)
        {
            initialized = true;
            opacityButton = new OpacityButton();
            opacityButton.setToolTipText(getName());
            opacityButton.setEnabled(false);
            putProperty("enabled", Boolean.FALSE);
        }
    }

    /**
     * Override to return the toolbar presenter.
     * @see #getMenuPresenter
     * @return component or <code>null</code> if there should be no representation
     */
    @Override
    public Component getToolbarPresenter()
    {
        initComponents();
        return opacityButton;
    }

    @Override
    protected boolean asynchronous()
    {
        // Returning false keeps the action on the calling thread instead of running it in the
        // background.
        return false;
    }

    @Override
    protected String iconResource()
    {
        return "star/coremodule/icons/opacity.png"; // No I18N
    }

    @Override
    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(SceneTransparencyAction.class);
    }

    @Override
    public void performAction()
    {
    }

    @Override
    protected void enableInternal()
    {
        initComponents();
        Scene s = getScene();
        if (s != null)
        {
            // Each call with a scene creates and registers a fresh listener; the previous one,
            // referenced only weakly by its interactor, becomes collectable once this field is
            // overwritten.
            setEnabled(true);
            opacityButton.setEnabled(true);
            opacityButton.setScene(s);
            interactorListener = new InteractorListener();

            GenericInteractor gi = s.getGenericInteractor();
            gi.addPropertyChangeListener(WeakListeners.propertyChange(interactorListener, gi));
        }
        else
        {
            // Dropping the listener lets its weak registration lapse, so no further transparency
            // changes reach the button.
            interactorListener = null;
            setEnabled(false);
            opacityButton.setEnabled(false);
            opacityButton.setScene(null);
        }
    }

    final class InteractorListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // Property changes may arrive on any thread; writeAccess on Mutex.EVENT runs the block
            // on the AWT event thread, where Swing calls such as setSelected belong.
            Mutex.EVENT.writeAccess(new Runnable()
            {
                @Override
                public void run()
                {
                    if (evt.getPropertyName().equals(GenericInteractor.SCENE_TRANSPARENCY))
                    {
                        // The event's new value is expected to be a Boolean for this property.
                        boolean enable = (Boolean) evt.getNewValue();
                        opacityButton.setSelected(enable);
                    }
                }
            });

        }
    }
}
