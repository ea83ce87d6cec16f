package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.text.DefaultEditorKit;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * A top component that explores nodes through its own explorer manager. Its action map holds the
 * explorer's copy, cut, paste and delete actions, which are enabled while the component is
 * active. Subclasses that are multiview elements get the lifecycle methods public.
 */
public class StarExplorerPanel extends TopComponent implements ExplorerManager.Provider {

    private final ExplorerManager manager = new ExplorerManager();

    /** Listeners added through addNodeListener, removed again by finish. */
    private final List<PropertyChangeListener> nodeListeners = new ArrayList<>();

    private final PropertyChangeListener managerListener = new ManagerListener();

    public StarExplorerPanel() {
        setLayout(new BorderLayout());

        ActionMap map = getActionMap();
        map.put(DefaultEditorKit.copyAction, StarExplorerUtils.actionCopy(manager));
        map.put(DefaultEditorKit.cutAction, StarExplorerUtils.actionCut(manager));
        map.put(DefaultEditorKit.pasteAction, StarExplorerUtils.actionPaste(manager));
        map.put("delete", StarExplorerUtils.actionDelete(manager, true));

        manager.addPropertyChangeListener(managerListener);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    /**
     * Adds a listener for the explorer manager's changes (selected nodes, explored context, root
     * context). It stays registered until finish.
     */
    public void addNodeListener(PropertyChangeListener listener) {
        if (listener != null && !nodeListeners.contains(listener)) {
            nodeListeners.add(listener);
            manager.addPropertyChangeListener(listener);
        }
    }

    /**
     * Releases what this panel registered: the node listeners and the explorer actions.
     */
    public void finish() {
        for (PropertyChangeListener l : nodeListeners) {
            manager.removePropertyChangeListener(l);
        }
        nodeListeners.clear();
        StarExplorerUtils.activateActions(manager, false);
    }

    /**
     * The component that gets the focus when this panel is activated.
     */
    public Component getDefaultComponent() {
        return this;
    }

    @Override
    public boolean requestFocusInWindow() {
        Component c = getDefaultComponent();
        if (c != null && c != this) {
            return c.requestFocusInWindow();
        }
        return super.requestFocusInWindow();
    }

    /**
     * Activates this panel; multiview elements route it through their callback.
     */
    public void requestElementActive() {
        requestActive();
    }

    /**
     * True when this panel is the selected component of its mode.
     */
    public boolean isSelectedElement() {
        Mode mode = WindowManager.getDefault().findMode(this);
        return mode != null && mode.getSelectedTopComponent() == this;
    }

    /**
     * Sets the title from the explored context's display name. Called when the root or the
     * explored context changes.
     */
    protected void updateTitle() {
        Node n = manager.getExploredContext();
        if (n != null && n.getDisplayName() != null) {
            setName(n.getDisplayName());
        }
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
    }

    @Override
    public void componentClosed() {
        super.componentClosed();
    }

    @Override
    public void componentActivated() {
        super.componentActivated();
        StarExplorerUtils.activateActions(manager, true);
    }

    @Override
    public void componentDeactivated() {
        StarExplorerUtils.activateActions(manager, false);
        super.componentDeactivated();
    }

    private class ManagerListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (ExplorerManager.PROP_EXPLORED_CONTEXT.equals(evt.getPropertyName())
                    || ExplorerManager.PROP_ROOT_CONTEXT.equals(evt.getPropertyName())) {
                updateTitle();
            }
        }
    }
}
