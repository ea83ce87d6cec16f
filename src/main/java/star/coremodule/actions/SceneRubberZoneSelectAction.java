/*
 * Provides a toggle button for zone selection: while it is pressed, the set scene's interactor
 * runs a selection-loop interactor. A handler observing that interactor passes the finished loop's
 * points and modifiers to rubberZoneSelected. Pressing creates and subscribes the handler and
 * registers a weakly wrapped listener, and releasing unsubscribes any remembered handler and
 * leaves toolbar mode. The handler unsubscribes itself after one completed loop, and the
 * "LoopFinished" event releases the button on the event thread. The action is enabled only when
 * there is an active scene and the set scene has no running animation.
 */
package star.coremodule.actions;

import java.awt.Image;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;

import star.base.neo.DoubleVector;
import star.locale.annotation.StarAction;
import star.vis.AnimationDirector;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.SceneInterface;
import star.vis.SelectionLoopInteractor;
import star.vis.SelectionLoopNotifier;
import star.vis.scenegraph.DrawableScene;

@StarAction(display="Zone Select")
public final class SceneRubberZoneSelectAction extends SceneToolbarAction {
    private PropertyListener propertyListener;
    private JToggleButton button = null;
    private RubberZoneSelectHandler selectHandler = null;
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
        return new HelpCtx(SceneRubberZoneSelectAction.class);
    }

    protected String iconResource() {
        // forward slashes regardless of OS.
        return "star/coremodule/actions/icons/selectzone.png";
    }

    private void rubberSelectScene(Scene s)
    {
        if(s != null) {
            GenericInteractor gi = s.getGenericInteractor();

            // The toggle state after the click picks the branch: selected starts a loop,
            // unselected cancels one.
            if(button.isSelected()) {
                propertyListener = new PropertyListener();

                // The handler is bound to the drawable scene and reaches the interactor through it
                // when it unsubscribes.
                RubberZoneSelectHandler handler=new RubberZoneSelectHandler(s.getDrawableScene());

                SelectionLoopInteractor inter=(SelectionLoopInteractor)gi.toolbarAction(SelectionLoopInteractor.class, true);
                gi.addPropertyChangeListener(org.openide.util.WeakListeners.propertyChange(propertyListener, gi));
                // Subscribes the handler to the observable kept for SelectionLoopInteractor;
                // selectHandler remembers it so that a release can unsubscribe it.
                gi.getInteractorObservable(SelectionLoopInteractor.class).addObserver(handler);
                selectHandler = handler;
            } else {
                // Unsubscribes the handler from the last press, whether or not its loop completed,
                // and forgets it; the field is null when no press happened since the last release.
                if (selectHandler != null) {
                    selectHandler.stopObserving();
                    selectHandler = null;
                }
                gi.setToolbarMode(false);
            }
        }
    }

    @Override
    public void performAction() {
        Scene s = getScene();
        if(s != null)
            rubberSelectScene(s);
    }

    @Override
    protected void enableInternal()
    {
        SceneInterface si = getActiveScene();
        // An active scene is required; an animating scene whose director is not stopped turns this
        // off below.
        boolean enable=(si!=null);

        Scene scene=getScene();
        if (scene!=null) {
            AnimationDirector ad=scene.getAnimationDirector();
            if (scene.hasSomethingToAnimate() && !ad.isStopped()) {
                enable=false;
            }
        }
        setEnabled(enable);

    }
    /**
     *
     * Listens for the end of the selection loop to release the toggle button
     */
    final class PropertyListener implements java.beans.PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {

                @Override
                public void run() {
                    // Only "LoopFinished" releases the toggle; clearing the field lets the weak
                    // wrapper be collected.
                    if(evt.getPropertyName().equals("LoopFinished"))
                    {
                        propertyListener = null;
                        button.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * Receives one completed selection loop, forwards it to the interactor, then removes itself as
     * observer, so each handler serves a single loop.
     */
    private class RubberZoneSelectHandler extends SelectionLoopNotifier.SelectionLoopNotifyReceiver
    {
        private DrawableScene _drawableScene=null;

        public RubberZoneSelectHandler(DrawableScene drawableScene) {
            _drawableScene=drawableScene;
        }

        @Override
        protected void actionComplete(DoubleVector points, double[] matrix, int modifiers) {
            // Passes the loop's points and the input modifiers to the interactor, which performs
            // the zone selection.
            _drawableScene.getGenericInteractor().rubberZoneSelected(points, modifiers);
            stopObserving();
        }

        private void stopObserving() {
            GenericInteractor gi=_drawableScene.getGenericInteractor();
            // Removes this handler from the same observable that rubberSelectScene added it to.
            gi.getInteractorObservable(SelectionLoopInteractor.class).deleteObserver(this);
        }

    }
}
