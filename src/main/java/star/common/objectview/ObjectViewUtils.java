package star.common.objectview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingWorker;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NumericNameComparator;
import star.base.query.QueryFilter;
import star.common.Tag;
import star.common.objectview.ui.ObjectTreeViewNode;
import star.common.ui.RootProcessNode;

@Internal
public final class ObjectViewUtils {
    private ObjectViewUtils() { /* Static utility class */ }

    /**
     * Creates a custom tree from a group of selected objects
     *
     * @param rootNode      the {@code RootProcessNode}
     * @param selectedNodes the selected {@code ClientServerObject}s
     */
    public static void createCustomTree(RootProcessNode rootNode, Collection<ClientServerObject> selectedNodes) {
        if (rootNode != null && selectedNodes != null) {
            new SwingWorker<Object, Void>() {
                private ObjectTreeView treeView = null;

                @Override
                public Object doInBackground() {
                    ObjectViewManager manager = rootNode.getRootObject().has(ObjectViewManager.class);
                    if (manager != null) {
                        ObjectViewCreator<ClientServerObject> creator = new ObjectViewCreator<>(new ArrayList<>(selectedNodes));
                        treeView = manager.createObjectTreeView(creator);
                    }
                    return null;
                }

                @Override
                public void done() {
                    ObjectViewUtils.openCustomTree(rootNode, treeView);
                }
            }.execute();
        }
    }

    /**
     * Creates a custom tree from a group of selected filters
     *
     * @param rootNode      the {@code RootProcessNode}
     * @param selectedNodes the selected {@code QueryFilter}s
     */
    public static void createCustomTreeFromFilter(RootProcessNode rootNode, List<QueryFilter> selectedNodes) {
        if (rootNode != null && selectedNodes != null && !selectedNodes.isEmpty()) {
            new SwingWorker<Object, Void>() {
                private ObjectTreeView treeView = null;

                @Override
                public Object doInBackground() {
                    ObjectViewManager manager = rootNode.getRootObject().has(ObjectViewManager.class);
                    if (manager != null) {
                        ObjectViewFromFilterCreator creator = new ObjectViewFromFilterCreator(selectedNodes);
                        treeView = manager.createObjectTreeView(creator);

                        sortAndSetObjects(treeView);
                    }
                    return null;
                }

                @Override
                public void done() {
                    ObjectViewUtils.openCustomTree(rootNode, treeView);
                }
            }.execute();
        }
    }

    /**
     * Creates a custom tree from a group of selected tags
     *
     * @param rootNode      the {@code RootProcessNode}
     * @param selectedNodes the selected {@code Tag}s
     */
    public static void createCustomTreeFromTag(RootProcessNode rootNode, List<Tag> selectedNodes) {
        if (rootNode != null && selectedNodes != null && !selectedNodes.isEmpty()) {
            new SwingWorker<Object, Void>() {
                private ObjectTreeView treeView = null;

                @Override
                public Object doInBackground() {
                    ObjectViewManager manager = rootNode.getRootObject().has(ObjectViewManager.class);
                    if (manager != null) {
                        ObjectViewFromTagCreator creator = new ObjectViewFromTagCreator(selectedNodes);
                        treeView = manager.createObjectTreeView(creator);

                        sortAndSetObjects(treeView);
                    }
                    return null;
                }

                @Override
                public void done() {
                    ObjectViewUtils.openCustomTree(rootNode, treeView);
                }
            }.execute();
        }

    }

    /**
     * Sorts the objects of the tree based on numbers in the name of the object and sets the group
     *
     * @param treeView the {@code ObjectTreeView}
     */
    private static void sortAndSetObjects(ObjectTreeView treeView) {
        List<ClientServerObject> objects = new ArrayList<>(treeView.getObjects());
        Collections.sort(objects, new NumericNameComparator());
        treeView.getObjectGroup().reorderObjectsSilently(objects);
    }

    /**
     * Opens a custom tree in the {@code TreeView}
     *
     * @param rootNode the {@code RootProcessNode}
     * @param tree     the {@code ObjectTreeView}
     */
    public static void openCustomTree(RootProcessNode rootNode, ObjectTreeView tree) {
        if (rootNode != null && tree != null) {
            ObjectTreeViewNode node = (ObjectTreeViewNode) rootNode.getRootObjectView().lookupNode(tree);
            node.openTreeView();
        }
    }
}
