/*
 * Keeps a window's title in step with its root process object. When more than one root process
 * object is active, the stored base name is shown qualified by the root object's name; otherwise
 * it is shown as it is. A weak registry listener, attached at construction, tracks this window
 * opening and closing. Opening attaches listeners for the window's displayName, active-object
 * changes and the root node's display name; closing removes them. Each of these calls updateName,
 * which rebuilds the title and writes it under a guard flag so that the resulting change event is
 * ignored.
 */
package star.coremodule.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeListener;
import org.openide.util.WeakListeners;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;

public class RootObjectNameDecorator {
    
    private TopComponent topComponent;
    private RootProcessObject rootObject;
    /**
     * The unprefixed base name: taken from the window at construction and later replaced only by
     * displayName changes not made by this class.
     */
    private String name;
    private NeoObserver activeRootObjectObserver;
    private PropertyChangeListener displayNameChangeListener; 
    private PropertyChangeListener registryChangeListener; 
    private NodeListener rootNodeListener;
    /**
     * True only while setDisplayNameSilently runs; onNameChanged ignores events while it is set.
     */
    private boolean blockChangeName = false;
    private final ApplicationManager applicationManager;
    private final TopComponent.Registry registry;

    public RootObjectNameDecorator (TopComponent tc,
                                    RootProcessObject rootObject) {
        // Uses the application singleton and the default window registry; the package-private
        // constructor lets callers supply others.
        this(tc, rootObject, ApplicationManager.getSingleton(),
                WindowManager.getDefault().getRegistry());
    }
    
    RootObjectNameDecorator (TopComponent tc,
                             RootProcessObject rootObject,
                             ApplicationManager appMgr,
                             TopComponent.Registry registry) {

        this.topComponent = tc;
        this.rootObject = rootObject;
        this.applicationManager = appMgr;
        this.registry = registry;

        name = topComponent.getDisplayName();
        
        // Only the registry listener is attached at construction, weakly, so it stays for reopening
        // without keeping a closed window. The name, active-object and node listeners are attached
        // when a tcOpened event arrives and removed at tcClosed.
        registry.addPropertyChangeListener(WeakListeners.propertyChange(
            registryChangeListener = this::onRegistryChanged, registry));

        activeRootObjectObserver = new NeoObserver() {
            public void update(NeoSubject obs, Object args) {
                updateName();
            }
        };

        // Reacts only to the root node's displayName, so renaming the root object updates the
        // prefix.
        rootNodeListener = new NodeAdapter() {
            @Override
            public void propertyChange(PropertyChangeEvent ev) {
                if ("displayName".equals(ev.getPropertyName())) {
                    updateName();
                }
            }
        };
    }

    public void setRootProcessObject(RootProcessObject rootObject) {
        // The old listener is removed whether or not the window is open; the new one is added only
        // when the window is open, matching what tcOpened would attach.
        this.rootObject.getRootProcessNode().removeNodeListener(rootNodeListener);
        this.rootObject = rootObject;
        if (topComponent.isOpened()) {
            rootObject.getRootProcessNode().addNodeListener(rootNodeListener);
        }
        updateName();
    }

    private void onRegistryChanged(PropertyChangeEvent e) {
        // Registry events for other windows are ignored by comparing the event's new value with
        // this window.
        if ("tcClosed".equals(e.getPropertyName()) && e.getNewValue() == topComponent) {
            updateName();
            applicationManager.removeActiveRootProcessObjectsChangedObservable(activeRootObjectObserver);
            topComponent.removePropertyChangeListener(displayNameChangeListener);
            rootObject.getRootProcessNode().removeNodeListener(rootNodeListener);
        } else if ("tcOpened".equals(e.getPropertyName()) && e.getNewValue() == topComponent) {
            updateName();
            // A new listener is created on each open and stored, so the next tcClosed removes that
            // same instance.
            topComponent.addPropertyChangeListener(
                    "displayName", 
                    displayNameChangeListener = 
                        this::onNameChanged);

            applicationManager.
                    addActiveRootProcessObjectsChangedObservable(
                            activeRootObjectObserver);            

            rootObject.getRootProcessNode().addNodeListener(rootNodeListener);
        }
    }

    private void onNameChanged(PropertyChangeEvent e) {
        if (!blockChangeName) {
            // A non-String value keeps the previous base name, but the prefix is still reapplied.
            if (e.getNewValue() instanceof String) {
                name = (String) e.getNewValue();
            }
            
            updateName();
        } 
    }

    private void updateName() {
        String newName = name;

        if (shouldUseRootObjectPrefix()) {
            newName = NeoGui.getQualifiedDisplayName(rootObject.getName(),
                                                     newName);        
        }

        setDisplayNameSilently(newName);
    }

    private boolean shouldUseRootObjectPrefix() {
        // Example: with two active root objects, a window named Tree for one of them shows Tree
        // qualified by that object's name; with one active object it shows just Tree.
        return applicationManager.getActiveRootProcessObjects().size() > 1;
    }

    private void setDisplayNameSilently(String name) {
        // Setting the display name fires a property change event, so we use
        // this flag to prevent endless recursion.
        blockChangeName = true;
        topComponent.setDisplayName(name);
        blockChangeName = false;
    }
}
