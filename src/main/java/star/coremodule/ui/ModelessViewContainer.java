/*
 * Base window component for modeless views. It stores the preferred ID, stops docking anywhere,
 * and is persisted only while opened. open ignores calls once the component is open. The preferred
 * mode name comes from module preferences under the key each subclass supplies through
 * getModeIdKey. Focus requests go to _treeView when a subclass has set one.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;

import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanTreeView;

/**
 * A simple class that provides a helper base class for modeless views.
 */
@Internal
@RetainLocation(ModelessViewContainer.DEFAULT_MODE_NAME)
public abstract class ModelessViewContainer
        extends TopComponent {

    static final String DEFAULT_MODE_NAME = "properties.editor";

    private String preferredId;

    protected StarBeanTreeView _treeView;

    protected ModelessViewContainer(String preferredId) {
        this(preferredId, null);
    }

    protected ModelessViewContainer(String preferredId, Lookup lookup) {
        super(lookup);

        this.preferredId = preferredId;

        // A FALSE value for this window-system client property keeps the component from being
        // docked in arbitrary modes.
        putClientProperty("TopComponentAllowDockAnywhere", Boolean.FALSE);

        setLayout(new BorderLayout());
    }

    protected boolean shouldUseRootObjectPrefix() {
        // True only when more than one root process object is active.
        return ApplicationManager.getSingleton().getActiveRootProcessObjects().size() > 1;
    }

    @Override
    public int getPersistenceType() {
        // The window system stores this component across sessions only if it is open at shutdown.
        return PERSISTENCE_ONLY_OPENED;
    }

    @Override
    public String preferredID() {
        return preferredId;
    }

    protected abstract String getModeIdKey();

    @Override
    public void open() {
        if (!isOpened()) {
            super.open();
        }
    }

    @Override
    public void addNotify() {
        final String oldModeName = getPreferredModeName();

        super.addNotify();

        // Keep the component in the window model when its preferred mode has changed.
        if (!getPreferredModeName().equals(oldModeName)) {
            putClientProperty("KeepNonPersistentTCInModelWhenClosed", true);
        }
    }

    private String getPreferredModeName() {
        // If no value is stored under the subclass key, this falls back to "properties.editor".
        return NbPreferences.forModule(getClass()).get(getModeIdKey(), DEFAULT_MODE_NAME);
    }

    // Focus requests are passed on to the tree view, if there is one.
    @Override
    public void requestFocus() {
        super.requestFocus();
        if (_treeView != null) {
            _treeView.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        // When a tree view is present, its result is returned in place of the component's own.
        if (_treeView != null) {
            return _treeView.requestFocusInWindow();
        }
        return super.requestFocusInWindow();
    }
}
