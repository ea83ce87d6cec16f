/*
 * Provides a toggle button for depth selection in a scene window and picks the interactor by scene
 * type: CAD, post or quick objects. The action tracks, through a weak reference, the last focused
 * layout window that holds a connected scene. On each vis registry property change, enableImpl
 * updates that reference and then calls enableInternal, whose request setEnabled checks again
 * against a scene. A click starts selection in the focused layout window, or else in the tracked
 * one; releasing leaves toolbar mode, and "SelectHiddenObjectFinished" releases the button. The
 * registry listener is added once, when the toolbar button is first built.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.HelpCtx;
import org.openide.util.Mutex;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.AnimationDirector;
import star.vis.GenericInteractor;
import star.vis.Scene;
import star.vis.SelectHiddenObjectCadInteractor;
import star.vis.SelectHiddenObjectPostInteractor;
import star.vis.SelectHiddenObjectQuickInteractor;
import star.vis.VisRegistry;
import star.vis.ui.SceneView;

@StarAction(display="Depth Select")
public final class SceneSelectHiddenObjectAction extends ActiveRootAction {
    /**
     * Localized text used as the button's tooltip in place of the action name.
     */
    @StarField("Depth Select")
    static private final String HINT = Localizer.getField("HINT");

    private FinishListener finishListener;
    private JToggleButton button = null;
    private boolean initialized = false;
    private SceneSelectHiddenObjectAction.EnableListener enableListener;
    /**
     * Weak, so tracking never keeps a closed window alive; it is cleared when the window is gone,
     * closed or not showing.
     */
    protected WeakReference<LayoutTopComponent> activated;

    // Hidden object selection is not available in mesh or geometry repair scenes.
    private static boolean supportsSelectHiddenObject(Scene scene) {
        return scene.getType()!=Scene.SceneType.MESH_REPAIR && scene.getType()!=Scene.SceneType.GEOMETRY_REPAIR;
    }

    private void initComponents() {
        if (!initialized) {
            initialized = true;
            putProperty("enabled", Boolean.FALSE);
            Image image = Utilities.loadImage(iconResource());
            button = new JToggleButton(new ImageIcon(image));
            button.setEnabled(false);
            button.setToolTipText(HINT);
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    performAction();
                }
            });

            // Registered here, so enablement tracking starts only once the toolbar button has been
            // requested.
            enableListener = new EnableListener();
            VisRegistry.getDefault().addPropertyChangeListener(enableListener);
        }
    }
    
    @Override
    protected boolean asynchronous() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A request to enable is checked again against the focused window's scene, or the tracked
        // window's scene when the focused window has none. It needs an interactor, a connection,
        // a supported type and no running animation; if no scene is found it stays disabled. A
        // request to disable is applied as is.
        if (enabled) {
            enabled = false;
            Scene s = VisRegistry.getDefault().getSceneInterfaceFromTopComponent(TopComponent.getRegistry().getActivated(), Scene.class);
            LayoutTopComponent tracked = activated != null ? activated.get() : null;
            if (s == null && tracked != null) {
                s = VisRegistry.getDefault().getSceneInterfaceFromTopComponent(tracked, Scene.class);
            }
            if (s != null) {
                AnimationDirector ad=s.getAnimationDirector();
                boolean animationRunning = s.hasSomethingToAnimate() && !ad.isStopped();
                enabled = s.getGenericInteractor() != null && s.isConnected() && supportsSelectHiddenObject(s) && !animationRunning;
            }
        }
        super.setEnabled(enabled);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public Component getToolbarPresenter(Action action) {
        // Runs the base init on every call, while initComponents builds the button only once.
        super.init();
        initComponents();
        return button;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(SceneSelectHiddenObjectAction.class);
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/DepthSelection.png";
    }

    private void startSelection(Scene scene) {
        if (scene != null) {
            GenericInteractor interactor = scene.getGenericInteractor();
            // A selected button on a repair scene falls through to the else branch and ends
            // toolbar mode instead of starting a selection.
            if (button.isSelected() && supportsSelectHiddenObject(scene)) {
                finishListener = new FinishListener();
                interactor.addPropertyChangeListener(org.openide.util.WeakListeners.propertyChange(finishListener, interactor));
                if (scene.getType() == Scene.SceneType.CAD) {
                    interactor.toolbarAction(SelectHiddenObjectCadInteractor.class, true);
                } else if (scene.getType() == Scene.SceneType.POST) {
                    interactor.toolbarAction(SelectHiddenObjectPostInteractor.class, true);
                } else if (scene.getType() == Scene.SceneType.QUICK_OBJECTS) {
                    interactor.toolbarAction(SelectHiddenObjectQuickInteractor.class, true);
                }
            } else {
                interactor.setToolbarMode(false);
            }
        }
    }

    @Override
    public void performAction() {
        // The focused layout window takes precedence; the tracked window is used only when focus
        // is elsewhere.
        TopComponent tc = TopComponent.getRegistry().getActivated();
        if (tc instanceof star.coremodule.ui.layout.ui.LayoutTopComponent) {
            Scene s = VisRegistry.getDefault().getSceneInterfaceFromTopComponent(tc, Scene.class);
            startSelection(s);
        } else if (activated != null && activated.get() != null) {
            // A layout's view is resolved to its active view; any other view counts as gone.
            Object v = VisRegistry.getViewFromLayout(activated.get().getView());
            SceneView sv = v instanceof SceneView ? (SceneView) v : null;
            if (sv != null) {
                Scene s = sv.getScene();
                startSelection(s);
            } else {
                // The tracked window no longer shows a scene view, so tracking is dropped; the
                // enabled state changes only at the next enableImpl.
                activated = null;
            }
        }
    }

    /**
     * Called from enableImpl to enable/disable the action depending on
     * whether a connected scene window is tracked.
     */
    protected void enableInternal() {
        // Enabling goes through setEnabled's checks, so a tracked window alone does not guarantee
        // the action ends up enabled.
        setEnabled(activated != null);
    }

    final class FinishListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    // Clearing the field lets the weak wrapper be collected, and deselecting the
                    // toggle ends the pressed state.
                    if (evt.getPropertyName().equals("SelectHiddenObjectFinished")) {
                        finishListener = null;
                        button.setSelected(false);
                    }
                }
            });
        }
    }

    protected void enableImpl() {
        // A focused layout window with a connected scene becomes the tracked window, and a focused
        // layout window without one clears tracking. When focus is on any other window, the
        // previous window stays tracked only while it is open and showing. Example: moving focus
        // from a connected scene window to a property sheet keeps tracking while the scene window
        // stays visible.
        TopComponent tc = TopComponent.getRegistry().getActivated();
        if (tc instanceof star.coremodule.ui.layout.ui.LayoutTopComponent) {
            Scene s = VisRegistry.getDefault().getSceneInterfaceFromTopComponent(tc, Scene.class);
            if (s != null && s.isConnected()) {
                activated = new WeakReference<>((LayoutTopComponent) tc);
            } else {
                activated = null;
            }
        } else if (activated != null) {
            TopComponent sv = activated.get();
            if ((sv == null) || !sv.isOpened() || !sv.isShowing()) {
                activated = null;
            }
        }
        
        // Any exception from enableInternal, including one from the scene lookups in setEnabled,
        // leaves the action disabled.
        try {
            enableInternal();
        } catch (Exception e) {
            setEnabled(false);
        }
    }

    final class EnableListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Registry events may arrive on any thread, so enablement is recomputed on the AWT
            // event thread.
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    enableImpl();
                }
            });
        }
    }
}
