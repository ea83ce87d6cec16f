/*
 * Models one custom tree as a named object whose state is read and written by key: the object
 * group it lists, its view mode and its initial-view flag. getObjects reads through the group
 * child, notifyObjectGroupChanged re-fires the group key as a property change, and journalChild
 * gives the group child its own journal path. The parent is expected to be the view manager and is
 * cast to it.
 */
package star.common.objectview;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ReadOnlyObjectsEditorSupport;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Custom Tree", hint = "A Custom Tree")
public class ObjectTreeView extends NamedObject {
    private static final String OBJECT_GROUP_KEY = "ObjectGroup";
    private static final String VIEW_MODE = "ViewMode";
    private static final String DEFAULT_VIEW_KEY = "DefaultView";


    public ObjectTreeView(ClientServerObjectKey key) {
        super(key);
    }

    public ObjectViewManager getObjectViewManager() {
        return (ObjectViewManager) getParent();
    }

    @Override
    public boolean isEmpty() {
        // Returns false unconditionally, even when the group holds no objects.
        return false;
    }

    public ObjectGroup getObjectGroup() {
        return (ObjectGroup) getClientServerObject(OBJECT_GROUP_KEY);
    }

    @StarBeanProperty(display = "Objects",
            hint = "Objects in this custom tree",
            link = OBJECT_GROUP_KEY,
            editor = ReadOnlyObjectsEditorSupport.class,
            readOnly = true)
    public Collection<? extends ClientServerObject> getObjects() {
        // Returns null when no group child is stored under the key, rather than an empty
        // collection.
        if (getObjectGroup() != null) {
            return getObjectGroup().getObjects();
        }
        return null;
    }

    @StarBeanProperty(display = "Initial Tree View",
            hint = "Show this custom tree instead of the main tree once the file is loaded.", expert = true)
    public boolean isDefaultView() {
        return getBoolean(DEFAULT_VIEW_KEY);
    }

    public void setDefaultView(boolean value) {
        set(DEFAULT_VIEW_KEY, value);
    }

    /**
     * The args are not read; the method only fires a change event for the group key.
     */
    public void notifyObjectGroupChanged(NeoProperty args) {
        firePropertyChange(OBJECT_GROUP_KEY);
    }

    public ObjectTreeViewMode getViewMode() {
        return getEnum(VIEW_MODE, ObjectTreeViewMode.class);
    }

    public void setViewMode(final ObjectTreeViewMode viewMode) {
        // The mode is stored through setSilently, then the call is journaled as setViewMode with
        // the enum as its single argument.
        setSilently(VIEW_MODE, viewMode);
        methodToJournal("setViewMode", new NeoEnumArg[]{new NeoEnumArg(viewMode)});
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // Uses an identity check: the group child gets the path symbol.getObjectGroup(), while any
        // other child takes the superclass naming, which replaces the prefix built above.
        if (child == getObjectGroup()) {
            j += "getObjectGroup()";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    public final void addDisplayNameListener(PropertyChangeListener listener) {
        // Display-name listeners are ordinary property listeners on PresentationName.
        addPropertyChangeListener("PresentationName", listener);
    }

    public final void removeDisplayNameListener(PropertyChangeListener listener) {
        removePropertyChangeListener("PresentationName", listener);
    }
}
