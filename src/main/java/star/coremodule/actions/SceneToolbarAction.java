/*
 * Base for toolbar actions that act on the scene of the active layout window. Each change reported
 * by VisRegistry runs enableImpl on the event thread, which records the view showing a connected
 * scene and then lets the subclass set its enabled state in enableInternal. The recorded view is
 * held weakly and kept while focus is in another window, as long as its window stays open and
 * showing, so getScene can still answer from it.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import org.openide.util.Mutex;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.SceneInterface;
import star.vis.VisRegistry;

@StarAction(display = "NOT SET")
public abstract class SceneToolbarAction extends LocalizedCallableSystemAction {

    private CL chl;

    /**
     * View whose scene is used when the activated window is not a layout window; weak so a closed
     * view can be collected, and set to null once it is gone.
     */
    protected WeakReference<LayoutTCView> activated;

    @Override
    public void initialize() {
        super.initialize();
        this.putProperty("enabled", Boolean.FALSE);
        chl = new CL();
        // Any registry change re-runs enableImpl through CL.
        VisRegistry.getDefault().addPropertyChangeListener(chl);
    }

    @Override
    public Component getToolbarPresenter() {
        // Refreshes the enabled state before the toolbar component is handed out.
        enableImpl();
        return super.getToolbarPresenter();
    }

    /**
     * Implemented by a subclass to enable a specific action, called whenever some action changes
     */
    protected abstract void enableInternal();

    @Override
    protected boolean asynchronous() {
        return false;
    }

    protected void enableImpl() {
        TopComponent tc = TopComponent.getRegistry().getActivated();
        if (tc instanceof LayoutTopComponent) {
            final LayoutTCView view = ((LayoutTopComponent) tc).getView();
            LayoutTCView v = VisRegistry.getViewFromLayout(view);
            // Test if scene is still alive
            ClientServerObject cso = (ClientServerObject) getActiveScene();
            // A scene that is missing or no longer connected clears the stored view instead of
            // keeping a stale one.
            if (cso != null && cso.isConnected()) {
                activated = new WeakReference<LayoutTCView>(v);
            } else {
                activated = null;
            }

        } else {
            // Outside a layout window the stored view is kept only while its window is still open
            // and showing.
            if (activated != null) {
                LayoutTCView ltc = activated.get();
                TopComponent sv = ltc == null ? null : ltc.getTC();
                if (sv == null || !sv.isOpened()
                  || !sv.isShowing()) {
                    activated = null;
                }
            }
        }
        // Any exception from the subclass check leaves the action disabled instead of reaching the
        // listener.
        try {
            this.enableInternal();
        } catch (Exception e) {
            super.setEnabled(false);
        }
    }

    /**
     * Get scene, if any, of the active TC.
     */
    @Internal
    public Scene getScene() {
        return this.getActiveSceneOf(Scene.class);
    }

    /**
     * Get scene of the given type, if any, of the active TC.
     */
    @Internal
    protected <X> X getActiveSceneOf(Class<X> type) {
        TopComponent tc = TopComponent.getRegistry().getActivated();

        if (tc instanceof LayoutTopComponent) {
            return VisRegistry.getDefault().
             getSceneInterfaceFromTopComponent(tc, type);
        } else {
            // With no layout window active, answers from the stored view, or null if it was never
            // set or has been collected.
            if (activated == null || activated.get() == null) {
                activated = null;
                return null;
            }
            return VisRegistry.getDefault().
             getSceneInterfaceFromTopComponent(activated.get().getTC(), type);
        }
    }

    protected SceneInterface getActiveScene() {
        return this.getActiveSceneOf(Scene.class);
    }

    /**
     * Re-evaluates the enabled state on vis registry changes.
     */
    final class CL implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // writeAccess on Mutex.EVENT runs enableImpl on the Swing event thread, whichever
            // thread fired the change.
            Mutex.EVENT.writeAccess(new Runnable() {
                @Override
                public void run() {
                    enableImpl();
                }
            });
        }
    }//end CL class
}
