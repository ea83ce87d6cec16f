/*
 * Adapts selector models to a plain Swing DefaultTreeModel. setData stores the provider and builds
 * the root Node from it, and each Node registers its domain object in the object-to-node map while
 * keeping the object as its user object only through a WeakReference. Children are created by
 * createChildNode, attached in batches by addNodes and detached by removeNodes, and each batch is
 * reported to listeners with the matching DefaultTreeModel event. Loading and filter notifications
 * go through each node's FilterableNodeSupport extension, and fullyLoad forces that loading across
 * the whole tree. finish clears the provider and map, so Nodes can only be built between setData
 * and finish.
 */
package star.coremodule.ui.treeselector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

class DefaultTreeViewModel extends DefaultTreeModel implements SelectorTreeView.Model<DefaultTreeViewModel.Node> {

    private SelectorModel.Provider _tsmp;

    private HashMap<Object, Node> _objectToNodeMap = new HashMap<>();

    public DefaultTreeViewModel() {
        // There is no root yet, and asksAllowsChildren is true, so DefaultTreeModel's own isLeaf
        // answers from getAllowsChildren rather than from Node.isLeaf.
        super(null, true);
    }

    @Override
    public SelectorModel.Provider getTreeSelectorModelProvider() {
        return _tsmp;
    }

    @Override
    public void setData(SelectorModel.Provider tsmp) {
        // The provider is stored first because the Node constructor reads _tsmp; the provider
        // itself becomes the root's user object.
        _tsmp = tsmp;
        setRoot(new Node(tsmp));
    }

    @Override
    public void finish() {
        _tsmp = null;
        _objectToNodeMap.clear();
    }

    @Override
    public Node getRoot() {
        return (Node) super.getRoot();
    }

    /**
     * Returns the nearest ancestor of obj that has a Node: obj under p1 (no node) under p2 (node)
     * gives p2's node. A top-level obj (null parent) maps to the root; if the walk runs out of
     * ancestors without finding a node, null is returned, and a missing selector model for an
     * ancestor raises a RuntimeException.
     */
    protected SelectorNode getLowestLevelElderForObject(Object obj) {
        SelectorNode parentNode;
        SelectorModel sm = getTreeSelectorModelProvider().getSelectorModelForObject(obj);
        // Get the parent object:
        Object parentObj = sm.getParent(obj);
        parentNode = hasNodeForObject(parentObj);
        if (parentObj != null) {
            // traverse the parents until we find one that has a node (i.e. it was fully loaded out)
            while (parentNode == null) {
                SelectorModel parentTsm = getTreeSelectorModelProvider().getSelectorModelForObject(parentObj);
                if (parentTsm == null)
                    throw new RuntimeException("Null selector model for object " + parentObj);
                parentObj = parentTsm.getParent(parentObj);
                if (parentObj == null)
                    break;
                parentNode = hasNodeForObject(parentObj);
            }
            return parentNode;
        } else {
            return getRoot();
        }
    }

    void selectorNodesChanged(Collection<? extends SelectorNode> nodes) {
        if (nodes.isEmpty())
            return;
        // Nodes are grouped by parent so each parent gets one nodesChanged call covering all its
        // changed children.
        HashMap<SelectorNode, HashSet<SelectorNode>> parentToChildMap = new HashMap<>();
        // invert the map
        for (SelectorNode sn : nodes) {
            HashSet<SelectorNode> childList = parentToChildMap.get(sn.getParent());
            if (childList == null) {
                childList = new HashSet<>();
                parentToChildMap.put(sn.getParent(), childList);
            }
            childList.add(sn);
        }
        for (SelectorNode sn : parentToChildMap.keySet()) {

            ArrayList<Integer> index_List = new ArrayList<>();

            if (sn != null) {
                for (SelectorNode snc : parentToChildMap.get(sn)) {
                    int idx = sn.getIndex(snc);
                    // A child no longer attached to this parent gives -1 and is left out of the
                    // event.
                    if (idx >= 0)
                        index_List.add(idx);
                }
                int[] indices = new int[index_List.size()];
                for (int i = 0; i < index_List.size(); ++i) {
                    indices[i] = index_List.get(i);
                }
                nodesChanged(sn, indices);
            } else {
                for (SelectorNode snc : parentToChildMap.get(sn)) {
                    // Parentless nodes are reported one at a time with null indices, which
                    // DefaultTreeModel turns into an event only when the node is the root.
                    nodesChanged(snc, null);
                }
            }

        }
    }

    void selectorNodeChanged(SelectorNode node) {
        nodeChanged(node);
    }

    protected SelectorNode hasNodeForObject(Object obj) {
        return _objectToNodeMap.get(obj);
    }

    @Override
    public void notifyFilterChange(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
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

    @Override
    public void fireStructureChange(FilterPipeline fp, SelectorModel sm, Object parent) {
        SelectorNode node = hasNodeForObject(parent);
        if (node == null)
            return;
        FilterableNodeSupport<?> fns = node.hasExtension(FilterableNodeSupport.class);
        if (fns != null)
            fns.recursivelyClear();
    }

    /**
     * Depth-first: loads this node's children synchronously, then recurses into each child;
     * recursion depth equals tree depth, and a node without FilterableNodeSupport makes the whole
     * walk throw.
     */
    private void loadNode(SelectorNode n, FilterPipeline fp) {
        n.loadChildrenImmediately(fp);
        if (n.getChildren() != null)  {
            for(SelectorNode child : n.getChildren()) {
                loadNode(child, fp);
            }
        }
    }

    /**
     * Forces every node from the root down to load its children immediately through the given
     * pipeline.
     */
    void fullyLoad(FilterPipeline fp){
        loadNode(getRoot(), fp);
    }

    @SuppressWarnings("unchecked")
    protected class Node extends DefaultMutableTreeNode implements SelectorNode {

        private NodeExtensions<Node> _nodeExtensions = new NodeExtensions<>();

        public Node(Object object) {
            // Only a WeakReference to the object is kept as user object; getUserObject unwraps it.
            super(new WeakReference<>(object),
                    _tsmp.getSelectorModelForObject(object).getAllowsChildren(object));


            // Registration happens on construction, so a node can be found by its object before it
            // is attached to any parent.
            _objectToNodeMap.put(object, this);

        }

        public void addNodeExtension(AbstractNodeExtension<Node> extension) {
            _nodeExtensions.add(extension);
        }

        @Override
        public <T extends AbstractNodeExtension<?>> T hasExtension(Class<T> clazz) {
            return _nodeExtensions.has(clazz);
        }

        @Override
        public List<? extends SelectorNode> getChildren() {
            // Null means no child has been added yet or the last one was removed; otherwise the
            // result is a freshly built list, so changing it does not change the node.
            if (children == null)
                return null;
            return children
                    .stream()
                    .map(SelectorNode.class::cast)
                    .collect(Collectors.toList());
        }

        @Override
        public DefaultTreeViewModel getViewModel() {
            return DefaultTreeViewModel.this;
        }

        @Override
        public SelectorNode getParent() {
            return (SelectorNode) super.getParent();
        }

        @Override
        public SelectorNode createChildNode(Object obj) {
            Node childNode = new Node(obj);
            // DefaultMutableTreeNode.setParent sets only the parent field and does not insert the
            // child; addNodes later appends it to the children.
            childNode.setParent(this);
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
            // New nodes are appended after the existing children, so their indices start at the
            // current count, taken before the append: 3 existing children and 2 new nodes give {3,
            // 4}.
            int index = getChildCount();
            int[] indices = new int[nodes.size()];
            for (int i = 0; i < nodes.size(); ++i) {
                indices[i] = index;
                index++;
            }
            if (children == null) {
                // children stays null until the first insertion, so it is created here from the
                // batch.
                children = new Vector<>(nodes);
            } else {
                children.addAll(nodes);
            }
            nodesWereInserted(this, indices);

        }

        @Override
        public int getChildCount() {
            return super.getChildCount();
        }

        @Override
        public boolean isLeaf() {
            boolean result = false;
            if (!getAllowsChildren()) {
                result = true;
            } else {
                FilterableNodeSupport<?> fns = hasExtension(FilterableNodeSupport.class);
                // A node that allows children but has not loaded them counts as non-leaf so it can
                // still be expanded; after loading, the superclass decides from the actual
                // children.
                if ((fns != null) && (!fns.isLoaded())) {
                    result = false;
                } else {
                    result = super.isLeaf();
                }
            }
            return result;
        }

        @Override
        public Object getUserObject() {
            Object sup = super.getUserObject();
            // Returns null when no user object is set or the referenced object has been garbage
            // collected.
            return (sup != null) ? ((WeakReference<?>) super.getUserObject()).get() : null;
        }

        @Override
        public void removeNodes(List<? extends SelectorNode> nodes) {
            if ((nodes == null) || (nodes.isEmpty()))
                return;
            // Indices are recorded before removeAll shifts the positions of the remaining
            // children.
            int[] indices = new int[nodes.size()];
            for (int i = 0; i < nodes.size(); ++i) {
                indices[i] = this.getIndex(nodes.get(i));
            }
            children.removeAll(nodes);
            // An emptied list is set back to null, the same state as before any child was added,
            // so getChildren returns null again.
            if (children.isEmpty())
                children = null;
            nodesWereRemoved(this, indices, nodes.toArray(new SelectorNode[nodes.size()]));
        }
    }

}
