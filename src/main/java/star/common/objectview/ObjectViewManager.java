/*
 * Manages the custom tree views of a file and which one, if any, is shown first.
 * createObjectTreeView packs a creator's arguments together with this manager, runs the server
 * command, resolves the new view through the object registry, and journals the call with the
 * creator. The initial view is stored as a child reference under DefaultView. The server reports
 * changes through notifyDefaultViewChanged, which passes the resolved view to every registered
 * listener.
 */
package star.common.objectview;

import java.util.ArrayList;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.base.neo.SummaryReport;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.ToolsManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Custom Trees", hint = "List of custom object trees")
public class ObjectViewManager extends ClientServerObjectManager<ObjectTreeView> implements ToolsManager {
    private static final String CREATE_OBJECT_TREE_VIEW = "ObjectViews.CreateObjectTreeView";
    private static final String CREATE_OBJECT_TREE_VIEW_METHOD = "createObjectTreeView";
    private static final String OBJECT_TREE_VIEW = "ObjectTreeView";
    private static final String OBJECT_VIEW_MANAGER = "ObjectViewManager";

    @Internal
    public static final String DEFAULT_VIEW_TAG = "DefaultView";

    private final List<DefaultViewChangeListener> defaultViewChangeListeners = new ArrayList<>();

    public ObjectViewManager(ClientServerObjectKey key) {
        super(key);
    }

    public ObjectTreeView createObjectTreeView(ObjectViewCreator<?> creator) {
        // The creator chooses the key its objects go under: Objects for the base creator,
        // QueryFilter or Tag for the subclasses. The manager then adds itself under
        // ObjectViewManager.
        NeoProperty args = creator.getCreateArgs();
        args.put(OBJECT_VIEW_MANAGER, this);
        NeoProperty response = execute(CREATE_OBJECT_TREE_VIEW, args);
        ObjectTreeView objectTreeView = (ObjectTreeView) response.getObject(OBJECT_TREE_VIEW, getObjectRegistry());
        // Journaling comes after execute, so if the command throws, the call is not recorded.
        methodToJournal(CREATE_OBJECT_TREE_VIEW_METHOD, creator);
        return objectTreeView;
    }

    public ObjectTreeView getDefaultView() {
        return (ObjectTreeView) getClientServerObject(DEFAULT_VIEW_TAG);
    }

    public void setDefaultView(ObjectTreeView view) {
        set(DEFAULT_VIEW_TAG, view);
    }

    /**
     * This is an identity comparison; when no initial view is set, passing null returns true.
     */
    public boolean isDefaultView(ObjectTreeView view) {
        return getDefaultView() == view;
    }

    @StarBeanProperty(display = "Initial Tree View", hint = "Custom tree shown instead of the main tree once the file is loaded.")
    public ObjectSelectorInput getDefaultViewInput() {
        RootObject root = RootObject.getInstance(this);
        FilterModel model = FilterModel.CustomTreesFilterModel;
        // Offers the custom trees for single selection, with the current initial view preselected.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(root, model)
                .selected(getDefaultView())
                .selectionType(ModelDescriptor.SelectionType.Single)
                .build();

        return new ObjectSelectorInput(descriptor);
    }

    public void setDefaultViewInput(ObjectSelectorInput input) {
        // Takes the first selected instance; an empty selection passes null to setDefaultView.
        ObjectTreeView treeView = (ObjectTreeView) input.getSelectedInstances().stream().findFirst().orElse(null);
        setDefaultView(treeView);
    }

    @Internal
    public void notifyDefaultViewChanged(NeoProperty args) {
        ObjectRegistry registry = getObjectRegistry();
        ObjectTreeView view = (ObjectTreeView) args.getObject(DEFAULT_VIEW_TAG, registry);
        // The view is resolved from the args through the registry and may be null. Listeners are
        // called in the order they were added.
        defaultViewChangeListeners.forEach(listener -> listener.defaultViewChanged(view));
    }

    @Override
    public void summarizeChildren(SummaryReport report) {
        // Custom tree views are left out of the summary.
    }

    public void deleteObjectView(ObjectTreeView view) {
        // The initial-view reference is cleared first, so it does not keep pointing at the removed
        // view.
        if (isDefaultView(view)) {
            setDefaultView(null);
        }
        remove(view);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ObjectTreeView.class;
    }

    public void addDefaultViewChangeListener(DefaultViewChangeListener listener) {
        // A listener that is already registered is not added again, so it is called once per
        // change.
        if (!defaultViewChangeListeners.contains(listener)) {
            defaultViewChangeListeners.add(listener);
        }
    }

    public void removeDefaultViewChangeListener(DefaultViewChangeListener listener) {
        if (defaultViewChangeListeners.contains(listener)) {
            defaultViewChangeListeners.remove(listener);
        }
    }

    @Override
    public void disconnect() {
        // Listeners are dropped before the superclass disconnect runs.
        defaultViewChangeListeners.clear();
        super.disconnect();
    }

    /**
     * Receives the new initial view, which may be null.
     */
    public interface DefaultViewChangeListener {
        void defaultViewChanged(ObjectTreeView defaultView);
    }
}
