/*
 * Adapts selector models to a SwingX tree table. Column 0 shows the tree hierarchy, and each
 * further column is one of the added Column objects, read or edited against a node's user object.
 * setData stores the provider and builds the root Node from it, and each Node registers itself in
 * the object-to-node map when constructed, so lookups and structure changes can find the node for
 * a domain object. Child loading and filter notifications go to each node's FilterableNodeSupport
 * extension, and the Node methods that add or remove children fire the matching tree-table events
 * through modelSupport. finish drops columns, nodes and provider, so nodes can only be built
 * between setData and finish.
 */
package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

class DefaultTreeTableViewModel extends DefaultTreeTableModel implements SelectorTreeView.Model<DefaultTreeTableViewModel.Node>, SelectorTableView.Model {

    /**
     * Provider set by setData; Node constructors read it to ask whether an object allows children,
     * so it must be non-null whenever a Node is created.
     */
    private SelectorModel.Provider _smp = null;

    /**
     * Maps each domain object to the Node built for it; filled by the Node constructor and emptied
     * only by finish.
     */
    private HashMap<Object, Node> _objectToNodeMap = new HashMap<>();

    private List<SelectorTableView.Column<?>> _columns = new ArrayList<>();

    /**
     * Header of column 0; a single space until setHierarchicalColumnName replaces it.
     */
    private String _hierarchicalColumnName = " ";

    @Override
    public SelectorModel.Provider getTreeSelectorModelProvider() {
        return _smp;
    }

    @Override
    public void setData(SelectorModel.Provider tsmp) {
        // The provider must be stored before the root Node is built, because the Node constructor
        // reads _smp; the provider object itself becomes the root's user object.
        _smp = tsmp;
        setRoot(new Node(tsmp));
    }

    @Override
    public int getColumnCount() {
        // Column 0 is the tree column, so two added columns give a count of 3.
        return 1 + _columns.size();
    }

    @Override
    public Object getValueAt(Object node, int column) {
        if (column == 0)
            return super.getValueAt(node, 0);
        else {
            // Non-tree columns ask the column object about the node's user object; the cast means
            // nodes passed here must be SelectorNodes.
            return getColumnForIndex(column).hasValueForObject(((SelectorNode) node).getUserObject());
        }
    }

    protected SelectorTableView.Column<?> getColumnForIndex(int idx) {
        // View columns start at 1 while the list starts at 0: column 1 maps to _columns[0], column
        // 3 to _columns[2].
        return _columns.get(idx - 1);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        if (column == 0)
            return false;
        SelectorTableView.Column<?> rawCol = getColumnForIndex(column);
        // Only columns implementing EditableColumn can be edited, and then per user object; any
        // other column is read-only.
        if (SelectorTableView.EditableColumn.class.isInstance(rawCol)) {
            return ((SelectorTableView.EditableColumn) rawCol).isEditable(((SelectorNode) node).getUserObject());
        } else
            return false;
    }

    @Override
    public void finish() {
        _columns.clear();
        _objectToNodeMap.clear();
        _smp = null;
    }

    @Override
    public void setHierarchicalColumnName(String name) {
        _hierarchicalColumnName = name;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0)
            return _hierarchicalColumnName;
        else
            return getColumnForIndex(column).getLabel();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 0) {
            return super.getColumnClass(column);
        } else {
            Class<?> type = getColumnForIndex(column).getDataType();
            return type;
        }

    }

    @Override
    public Node getRoot() {
        return (Node) super.getRoot();
    }


    @Override
    public void notifyFilterChange(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        // Filter events are forwarded to the root's FilterableNodeSupport, so the root must carry
        // that extension before any filter notification arrives.
        getRoot().hasExtension(FilterableNodeSupport.class).notifyFilterChange(pipeline, filters);
    }

    @Override
    public void notifyFilterRemoval(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        getRoot().hasExtension(FilterableNodeSupport.class).notifyFilterRemoval(pipeline, filters);
    }

    @Override
    public void notifyFilterAddition(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        getRoot().hasExtension(FilterableNodeSupport.class).notifyFilterAddition(pipeline, filters);
    }

    protected Node hasNodeForObject(Object obj) {
        return _objectToNodeMap.get(obj);
    }

    /**
     * Returns the nearest ancestor of obj that already has a Node, found by walking up the
     * selector-model parents; for example, obj under p1 (no node) under p2 (node) returns p2's
     * node.
     */
    protected Node getLowestLevelElderForObject(Object obj) {
        Object parentObj;
        Node parentNode;
        // Get the parent object:
        parentObj = getTreeSelectorModelProvider().getSelectorModelForObject(obj).getParent(obj);
            /* traverse the parents until we find one that has a node (i.e. it was
                fully loaded out)
            */
        parentNode = hasNodeForObject(parentObj);
        while (parentNode == null) {
            parentObj = getTreeSelectorModelProvider().getSelectorModelForObject(parentObj).getParent(parentObj);
            parentNode = hasNodeForObject(parentObj);
        }
        return parentNode;


    }

    /**
     * Groups the changed nodes by parent so that one childrenChanged event is fired per parent:
     * nodes a and b under P and c under Q give {P:{a,b}, Q:{c}} and two events.
     */
    void selectorNodesChanged(Collection<? extends Node> nodes) {

        HashMap<Node, HashSet<Node>> parentToChildMap = new HashMap<>();
        // invert the map
        for (Node sn : nodes) {
            HashSet<Node> childList = parentToChildMap.get(sn.getParent());
            if (childList == null) {
                childList = new HashSet<>();
                parentToChildMap.put(sn.getParent(), childList);
            }
            childList.add(sn);
        }
        // Visit the parents in reverse key order

        LinkedList<Node> keys = new LinkedList<>();
        // addFirst reverses the HashMap's iteration order of the parents.
        for (Node sn : parentToChildMap.keySet()) {
            keys.addFirst(sn);
        }
        for (Node sn : keys) {

            int[] indices = new int[parentToChildMap.get(sn).size()];
            int i = 0;

            if (sn != null) {
                for (SelectorNode snc : parentToChildMap.get(sn)) {
                    // Indices follow the HashSet's iteration order and are paired with toArray on
                    // the same unchanged set, which iterates in the same order.
                    indices[i] = sn.getIndex(snc);
                    i++;
                }
                // A parent with no parent of its own is the root, whose path is just itself.
                TreePath tp = (sn.getParent() == null) ? new TreePath(sn) : new TreePath(getPathToRoot(sn));
                modelSupport.fireChildrenChanged(tp, indices, parentToChildMap.get(sn).toArray());
            } else {
                // Nodes with no parent are grouped under null; for them a general change on the
                // root path is fired, without indices or children.
                modelSupport.fireChildrenChanged(new TreePath(getPathToRoot(getRoot())), null, null);
            }

        }
    }

    @Override
    public void addColumns(List<SelectorTableView.Column<?>> cols) {
        _columns.addAll(cols);
    }

    protected class Node extends DefaultMutableTreeTableNode implements SelectorNode {

        /**
         * Extensions of this node; createChildNode gives the child one new extension per entry
         * through createNew.
         */
        private NodeExtensions<Node> _nodeExtensions = new NodeExtensions<>();

        public Node(Object obj) {

            // Call the DefaultMutableTreeTableNode constructor

            super(obj, _smp.getSelectorModelForObject(obj).getAllowsChildren(obj));

            // Registration happens on construction, so every created node, even one not yet
            // attached to a parent, can be found through hasNodeForObject.
            _objectToNodeMap.put(obj, this);
        }

        public void addNodeExtension(AbstractNodeExtension<Node> extension) {
            _nodeExtensions.add(extension);
        }

        @Override
        public <T extends AbstractNodeExtension<?>> T hasExtension(Class<T> clazz) {
            return _nodeExtensions.has(clazz);
        }

        @Override
        protected List<MutableTreeTableNode> createChildrenList() {
            return new ArrayList<>();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public List<SelectorNode> getChildren() {
            // Returns the live children list rather than a copy, so callers see later additions
            // and removals.
            return (List) children;
        }


        @Override
        public DefaultTreeTableViewModel getViewModel() {
            return DefaultTreeTableViewModel.this;
        }

        @Override
        public Node getParent() {
            return (Node) this.parent;
        }

        @Override
        public SelectorNode createChildNode(Object obj) {
            Node childNode = new Node(obj);
            // Only the parent field is set here; the child joins this node's children list when
            // addNodes attaches it.
            childNode.parent = this;
            for (Iterator<AbstractNodeExtension<Node>> it = _nodeExtensions.iterator(); it.hasNext(); ) {
                AbstractNodeExtension<Node> newExt = it.next().createNew(childNode);
                childNode.addNodeExtension(newExt);
            }

            return childNode;
        }

        @Override
        public void loadChildrenInBackground(FilterPipeline fp) {
            FilterableNodeSupport<?> fs = hasExtension(FilterableNodeSupport.class);
            if (fs != null) {
                // An already-loaded node is not reloaded; a node without FilterableNodeSupport
                // cannot load children at all and throws.
                if (!fs.isLoaded())
                    fs.loadInBackground(fp);
            } else {
                throw new UnsupportedOperationException("don't know how to load children for a node without filtering support");
            }
        }

        @Override
        public void loadChildrenImmediately(FilterPipeline fp) {
            FilterableNodeSupport<?> fs = hasExtension(FilterableNodeSupport.class);
            if (fs != null) {
                if (!fs.isLoaded())
                    fs.loadImmediately(fp);
            } else {
                throw new UnsupportedOperationException("don't know how to load children for a node without filtering support");
            }
        }

        @Override
        public void addNodes(List<? extends SelectorNode> nodes) {
            if (nodes.isEmpty())
                return;
            // Entries that are not this model's Node are skipped, and no event covers them.
            ArrayList<Node> inserted = new ArrayList<>();
            for (SelectorNode sn : nodes) {
                if (sn instanceof Node) {
                    ((Node) sn).setParent(this);
                    inserted.add((Node) sn);
                }
            }
            // Indices are read only after every node has been attached, so they are the final
            // positions.
            int[] indices = new int[inserted.size()];
            int i = 0;
            for (Node n : inserted) {
                indices[i] = getIndex(n);
                i++;
            }
            modelSupport.fireChildrenAdded(new TreePath(getPathToRoot(this)),
                    indices, inserted.toArray());
        }

        @Override
        public boolean isLeaf() {
            boolean result = false;
            // A node that allows children but has not loaded them yet reports itself as non-leaf
            // so the tree still offers to expand it; once loaded, the actual children decide.
            if (!getAllowsChildren()) {
                result = true;
            } else {
                FilterableNodeSupport<?> fns = hasExtension(FilterableNodeSupport.class);
                if ((fns != null) && (!fns.isLoaded())) {
                    result = false;
                } else {
                    result = super.isLeaf();
                }
            }
            return result;
        }

        @Override
        public void removeNodes(List<? extends SelectorNode> nodes) {
            if (nodes.isEmpty())
                return;
            ArrayList<Node> toRemove = new ArrayList<>();
            for (SelectorNode sn : nodes) {
                if (sn instanceof Node) {
                    toRemove.add((Node) sn);
                }
            }
            // Indices must be taken before removal, since removeFromParent shifts the positions of
            // later siblings.
            int[] indices = new int[toRemove.size()];
            int i = 0;
            for (Node n : toRemove) {
                indices[i] = getIndex(n);
                i++;
            }

            for (Node n : toRemove) {
                n.removeFromParent();
            }

            modelSupport.fireChildrenRemoved(new TreePath(getPathToRoot(this)),
                    indices, toRemove.toArray());
        }
    }

    @Override
    public void fireStructureChange(FilterPipeline fp, SelectorModel sm, Object parent) {
        // An object without a node was never loaded, so there is nothing to clear; otherwise the
        // node is cleared recursively through its FilterableNodeSupport.
        SelectorNode node = hasNodeForObject(parent);
        if (node == null)
            return;
        FilterableNodeSupport<?> fns = node.hasExtension(FilterableNodeSupport.class);
        if (fns != null)
            fns.recursivelyClear();
    }
    
}
