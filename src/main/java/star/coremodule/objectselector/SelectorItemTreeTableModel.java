package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.tree.TreeModelSupport;
import org.jdesktop.swingx.treetable.TreeTableModel;

import star.common.filters.Predicate;
import star.common.filters.TruePredicate;

/**
 * Tree model in which every child query (count, index, leaf test) uses only visible children. All
 * indices in fired events are therefore positions among visible children.
 */
public class SelectorItemTreeTableModel implements TreeTableModel, ViewModel {

    private SelectorItemCollection items;

    private SelectorItem root;

    protected TreeModelSupport modelSupport;

    /**
     * Enumeration to define the result of {@link #filter} request on a subtree node.
     */
    private static enum FilterResult {
        // Node is visible in the filtered tree
        Visible,
        // Node is hidden in the filtered tree
        Hidden,
        // Node visibility remained the same
        Unchanged
    }

    private List<Column<SelectorItem, ?>> columns = new LinkedList<>();

    public SelectorItemTreeTableModel(List<Column<SelectorItem, ?>> listOfColumns){

        // An empty placeholder root keeps getRoot() non-null before setItems is called.
        this.root = new SelectorItem("", "");
        modelSupport = new TreeModelSupport(this);
        columns = listOfColumns;

    }

    public void setItems(SelectorItemCollection item){

        this.items = item;
        this.root = this.items.getRoot();
        this.modelSupport.fireNewRoot();

    }

    public SelectorItemCollection getItems(){ return this.items; }

    public void removeAllElements(){

        if(this.items != null)
            this.items.clearSelection();

        this.root = new SelectorItem("", "");
        this.modelSupport.fireNewRoot();

    }


    public void setRoot(SelectorItem root){
        this.root = root;
        this.modelSupport.fireNewRoot();
    }

    public SelectorItem getRoot(){ return this.root; }

    public TreeModelSupport getModelSupport(){ return modelSupport; }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getType();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getName();
    }


    @Override
    public int getHierarchicalColumn() {
        return 0;
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Object getValueAt(Object o, int column) {
        return columns.get(column).getValue((SelectorItem) o);
    }

    @Override
    public SelectorItem getChild(Object parent, int index) {
        return getChildren((SelectorItem) parent).get(index);
    }

    public List<SelectorItem> getChildren(SelectorItem parent) {
        return parent.getVisibleChildren();
    }

    @Override
    public int getChildCount(Object parent) {
        return getChildren((SelectorItem)parent).size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if(parent == null || child == null){
            return -1;
        }
        else {
            return getChildren((SelectorItem) parent).indexOf(child);
        }

    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildren((SelectorItem)node).isEmpty();
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        //Empty
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException("Hierarchy should not be changed");
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        modelSupport.addTreeModelListener(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        modelSupport.removeTreeModelListener(l);
    }

    /**
     * The item must be the root or a descendant of it. If its parent chain ends without meeting
     * the root, the recursive call returns null and pathByAddingChild throws NullPointerException.
     */
    public TreePath getPathToItem(SelectorItem item) {
        if (item == null) {
            return null;
        } else if(item == getRoot()) {
            return new TreePath(item);
        }

        TreePath path = getPathToItem(item.getParent());
        return path.pathByAddingChild(item);
    }

    public void itemChanged(SelectorItem item) {
        if(item == null) {
            // Nothing to update
        } else {
            this.itemsChanged(Collections.singletonList(item));
        }
    }

    @Override
    public void itemsChanged(Collection<SelectorItem> items) {
        if(items != null && !items.isEmpty()) {
            // Build the hierarchy of changed items to minimize comparisons and
            // fire only unique events
            Map<SelectorItem,List<SelectorItem>> changedHierarchy = buildHierarchyOfChangedItems(items);

            for(Map.Entry<SelectorItem,List<SelectorItem>> entries : changedHierarchy.entrySet()) {
                itemsChanged(entries.getKey(), entries.getValue());
            }
        } else {
            // Nothing to update
        }
    }

    /**
     * Construct the hierarchy of changed items that need to be fired by the tree model
     * to notify any listeners (i.e. JTree)
     *
     * @param items a list of changed items
     * @return a hierarchy of changed items grouped by their parent
     */
    private Map<SelectorItem,List<SelectorItem>> buildHierarchyOfChangedItems(Collection<SelectorItem> items) {
        // A null value means "all children of this key changed". The root and items whose child
        // selection is implied by their own selection get it. Any other item is added under its
        // parent, then the walk moves up so each ancestor is also reported as a changed child of
        // its own parent.
        Map<SelectorItem,List<SelectorItem>> changedByParent = new HashMap<>();
        for(SelectorItem item: items) {
            if (item == getRoot() || item.isChildSelectionImpliedBySelection()) {
                changedByParent.put(item, null);
            } else {
                while (item != getRoot()) {
                    SelectorItem parent = item.getParent();
                    List<SelectorItem> siblings = changedByParent.get(parent);
                    if (siblings == null) {
                        siblings = new ArrayList<>();
                        changedByParent.put(parent, siblings);
                    }
                    siblings.add(item);
                    item = parent;
                }
            }
        }
        return changedByParent;
    }

    /**
     * Children that are not currently visible get no index. If none of them is visible, no event
     * fires. A null or empty children collection fires a whole-children change with null indices.
     */
    private void itemsChanged(SelectorItem parent, Collection<SelectorItem> children) {
        if(children != null && !children.isEmpty()) {
            List<Integer> childIndices = findChildIndices(parent, children);
            if(childIndices.isEmpty()) {
                return;
            }
            int[] childIndicesArray = new int[childIndices.size()];
            SelectorItem[] changedChildren = new SelectorItem[childIndices.size()];
            int i = 0;
            for(Integer childIndex : childIndices) {
                changedChildren[i] = getChild(parent, childIndex);
                childIndicesArray[i++] = childIndex;
            }

            modelSupport.fireChildrenChanged(
                    getPathToItem(parent),
                    childIndicesArray,
                    changedChildren);
        } else {
            // No specific children: notify that the children of the parent changed
            modelSupport.fireChildrenChanged(
                    getPathToItem(parent),
                    null,
                    null);
        }
    }

    private List<Integer> findChildIndices(SelectorItem parent, Collection<SelectorItem> children) {
        List<Integer> childIndices = new ArrayList<>(children.size());
        for(SelectorItem child : children) {
            int childIndex = getIndexOfChild(parent, child);
            if(childIndex >= 0) {
                childIndices.add(childIndex);
            } // else nothing to do
        }
        return childIndices;
    }

    /**
     * A null predicate is rejected. After the recursive pass, the root recomputes tree states for
     * the whole tree.
     */
    public void filter(Predicate<SelectorItem> predicate) {
        if(predicate == null) {
            throw new IllegalArgumentException("Predicate may not be null");
        }
        if(getRoot() == null) {
            return;
        }
        filter(getRoot(), predicate);
        getRoot().setTreeStates();
    }

    /**
     * The returned set always holds Visible or Hidden for the item's tree visibility after
     * filtering. It also holds Unchanged when that visibility equals the value before filtering.
     */
    private Set<FilterResult> filter(SelectorItem item, Predicate<SelectorItem> predicate) {
        if(!item.hasChildren() && !item.isServerVisible()) {
            // If node does not have any children and server visibility is hidden,
            // then it is has no changes to the visibility in the filtered state,
            // and no child nodes to process
            return EnumSet.of(FilterResult.Unchanged, FilterResult.Hidden);
        }
        // Record the original visibility of this item
        boolean oldTreeVisible = item.isTreeVisible();

        // And compute the new local-only visibility of this item
        boolean visible = item.isServerVisible() && predicate.evaluate(item);
        if(visible) {
            // Descendants of a matching item are accepted unconditionally
            predicate = TruePredicate.getInstance();
        }

        // Filter child items and record every child whose visibility changed, together with
        // its index among the visible children
        int visibleChildCount = 0;
        TreePath parentPath = getPathToItem(item);
        List<SelectorItem> children = item.getChildren();
        List<ChangeInfo> changes = new ArrayList<>(children.size());
        for (int childIndex = 0; childIndex < children.size(); childIndex++) {
            SelectorItem child = children.get(childIndex);
                Set<FilterResult> childResult = filter(child, predicate);
            if(!childResult.contains(FilterResult.Unchanged)) {
                changes.add(new ChangeInfo(child, visibleChildCount, childResult));
            }
            if(childResult.contains(FilterResult.Visible)) {
                visibleChildCount++;
            }
        }
        // The finally block always re-enables state notifications, even if setVisible or the
        // update throws.
        try {
            // Suspend state notifications while updating states
            item.setBulkUpdatingStates(true);
            // Set the visibility of the current node.
            item.setVisible(visible);

            // Update the tree visibility state when any child changed
            if(!changes.isEmpty()) {
                item.updateTreeVisibilityState();
            }
        } finally {
            item.setBulkUpdatingStates(false);
        }

        boolean newTreeVisible = item.isTreeVisible();
        // Determine if this item impacts the visibility of the tree
        Set<FilterResult> result;
        if(newTreeVisible) {
            if(oldTreeVisible) {
                result = EnumSet.of(FilterResult.Unchanged, FilterResult.Visible);
            } else {
                result = EnumSet.of(FilterResult.Visible);
            }
        } else {
            if(oldTreeVisible) {
                result = EnumSet.of(FilterResult.Hidden);
            } else {
                result = EnumSet.of(FilterResult.Unchanged, FilterResult.Hidden);
            }
        }
        // Fire child events only for the root or for an item that stayed visible
        if(item == getRoot()
                || (result.containsAll(EnumSet.of(FilterResult.Unchanged, FilterResult.Visible)))) {
            for (ChangeInfo change : changes) {
                if (change.getChange().contains(FilterResult.Visible)) {
                    modelSupport.fireChildAdded(parentPath, change.getIndex(), change.getItem());
                } else {
                    modelSupport.fireChildRemoved(parentPath, change.getIndex(), change.getItem());
                }
            }
        }

        return result;
    }

    private static class ChangeInfo {
        private final SelectorItem item; // Child node
        private final int index; // Index of the child
        private final Set<FilterResult> change; // Result of the filtering

        public ChangeInfo(SelectorItem item, int index, Set<FilterResult> change) {
            this.item = item;
            this.index = index;
            this.change = change;
        }

        public Set<FilterResult> getChange() {
            return change;
        }

        public int getIndex() {
            return index;
        }

        public SelectorItem getItem() {
            return item;
        }
    }
}
