/*
 * Abstract Swing panel that shows one scene or plot inside a LayoutTopComponent and keeps the root
 * process object it was built with. Subclasses supply the shown object through
 * getClientServerObject. The panel finds its top component through the Swing parent chain, keeps
 * that component's display name in step with its own, and can close the component at once or
 * later. The component lifecycle methods are empty hooks.
 */
package star.coremodule.ui.layout.ui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.common.SimulationObject;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.vis.EdtUtils;

public abstract class LayoutTCView extends JPanel
        implements SimulationProcessObjectProvider {

    private String displayName;
    private RootProcessObject rootProcObj;

    public LayoutTCView(RootProcessObject aRootProcObj) {
        setLayout(new BorderLayout());
        rootProcObj = aRootProcObj;
    }

    public abstract ClientServerObject getClientServerObject();

    public LayoutTopComponent getTC() {
        return hasTC(false);
    }

    /**
     * With recursive false only the direct parent is checked; with true the search climbs parents
     * until it finds a LayoutTopComponent, reaches null or meets a container that is its own
     * parent, and returns null when none is found.
     */
    public LayoutTopComponent hasTC(boolean recursive) {
        Container parent = getParent();
        while (recursive
                && !(parent instanceof LayoutTopComponent)
                && parent != null
                && parent != parent.getParent()) {
            parent = parent.getParent();
        }
        return parent instanceof LayoutTopComponent ? (LayoutTopComponent) parent : null;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The name is always stored, but the top component is updated only when this panel's direct
     * parent is a LayoutTopComponent.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        LayoutTopComponent tc = getTC();
        if (tc != null) {
            tc.setDisplayName(displayName);
        }
    }

    public void close(boolean invokeLater) {

        // The close steps run as one unit, either on the calling thread or later through
        // EdtUtils.invokeLater when invokeLater is true.
        final Runnable closeRunnable = new Runnable() {

            @Override
            public void run() {
                removeAll();
                // The top component is looked up when the runnable runs, not when close is called,
                // and setView(null) detaches this view before the component is closed.
                LayoutTopComponent tc = getTC();
                tc.setView(null);
                tc.close();
            }
        };


        if (invokeLater) {
            EdtUtils.invokeLater(closeRunnable);
        } else {
            closeRunnable.run();
        }
    }

    public boolean canClose() {
        return true;
    }

    public void componentActivated() {
    }

    public void componentDeactivated() {
    }

    public void componentOpened() {
    }

    public void componentClosed() {
    }

    public void componentShowing() {
    }

    public void componentHidden() {
    }

    @Override
    public RootProcessObject getRootProcessObject() {
        return rootProcObj;
    }

    /**
     * 
     * @return the simulation process object associated with this view
     *
     * @deprecated use getRootProcessObject instead
     */
    @Override
    @Deprecated
    public SimulationProcessObject getSimulationProcessObject() {
        // The cast throws ClassCastException when the root process object is not a
        // SimulationProcessObject.
        return SimulationProcessObject.class.cast(
                rootProcObj);
    }

    /**
     * 
     * @return the simulation object shown in this view, or null
     * 
     * @deprecated use {@link #getClientServerObject()} instead
     */
    @Deprecated
    public final SimulationObject getSimulationObject() {
        ClientServerObject cso = getClientServerObject();
        if (cso instanceof SimulationObject) {
            return (SimulationObject) cso;
        }
        return null;
    }
}
