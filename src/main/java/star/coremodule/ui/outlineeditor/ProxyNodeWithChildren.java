package star.coremodule.ui.outlineeditor;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.event.WeakEventListenerList;
import org.openide.explorer.propertysheet.ProxyNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Proxies a set of nodes into a single node. The children of the original nodes are proxied as well, grouped by
 * class and name; when culling is on, only the children common to all original nodes are kept.
 *
 */
public final class ProxyNodeWithChildren extends ProxyNode {
    /**
     * List delimiter for concat names
     */
    @StarField(",")
    private static final String LIST_DELIMITER = Localizer.getField("LIST_DELIMITER");
    /**
     * Ellipsis for concat names
     */
    @StarField("...")
    private static final String ELLIPSIS = Localizer.getField("ELLIPSIS");
    /**
     * Default display name for this proxy
     */
    @StarField("Multiple objects selected")
    private static final String MULTIPLE_SELECTION = Localizer.getField("MULTIPLE_SELECTION");
    /**
     * Max number of names to show in compound name
     */
    private static final int MAX_NAMES = 2;

    /**
     * Attached to every original node, as both its property change and node listener, through
     * the weak wrapper below, so a node that outlives this proxy does not keep it alive. It must
     * be detached from the old nodes before they are replaced.
     */
    private NodeListener pcl;
    private NodeListener weakNl;
    private boolean proxyIcon = true;
    private boolean cullNonCommonChildren = true;
    private boolean concatNames = false;
    /**
     * A listener list.
     */
    private WeakEventListenerList listenerList = new WeakEventListenerList();
    private String displayName = null;
    private String shortDescription = null;

    public static final String ORIGINAL_NODES_PROPERTY = "OriginalNodes";

    /**
     * Construct a new ProxyNodeWithChildren with the specified nodes, with cull non-common Children set to true.
     *
     * @param original the list of original nodes.
     *
     */
    public ProxyNodeWithChildren(Node[] original) {
        this(original, true);
    }

    /**
     * Construct a new ProxyNodeWithChildren with the specified nodes.
     *
     * @param original the list of original nodes.
     * @param commonChildrenOnly set the flag to show only the Children common in all original nodes
     *
     */
    public ProxyNodeWithChildren(Node[] original, boolean commonChildrenOnly) {
        super(original);
        cullNonCommonChildren = commonChildrenOnly;

        pcl = new NodeAdapter() {
            @Override
            public void childrenAdded(NodeMemberEvent ev) {
                // Only events from a currently proxied node trigger a recompute. Reorders are
                // ignored.
                int idx = Arrays.asList(getOriginalNodes()).indexOf(ev.getSource());
                if (idx != -1) {
                    recomputeChildren();
                }
            }

            @Override
            public void childrenRemoved(NodeMemberEvent ev) {
                int idx = Arrays.asList(getOriginalNodes()).indexOf(ev.getSource());
                if (idx != -1) {
                    recomputeChildren();
                }
            }

            @Override
            public void childrenReordered(NodeReorderEvent ev) {
            }

        };
        weakNl = WeakListeners.create(NodeListener.class, pcl, null);

        setOriginalNodes(original, commonChildrenOnly);
    }

    public void setOriginalNodes(Node[] nodes) {
        setOriginalNodes(nodes, cullNonCommonChildren);
    }

    /**
     * Set the array of nodes to proxy.
     *
     * @param nodes Array of nodes to be proxies
     * @param cullNonCommonChildren set the flag to show only the Children common in all original nodes
     *
     * @throws IllegalStateException if there are no nodes or any of the nodes are null.
     */
    public void setOriginalNodes(Node[] nodes, boolean cullNonCommonChildren) {
        // Input is rejected before the old listeners are touched, so a failed call leaves the
        // current nodes and listeners as they were.
        if (nodes == null || nodes.length == 0) {
            throw new IllegalStateException("There must be at least one node to proxy.");
        }
        for (Node node : nodes) {
            if (node == null) {
                throw new IllegalStateException("Cannot proxy a null Node.");
            }
        }
        // Detach from the previous nodes so their child changes no longer recompute this proxy.
        if (getOriginalNodes() != null) {
            for (Node node : getOriginalNodes()) {
                node.removePropertyChangeListener(weakNl);
                node.removeNodeListener(weakNl);
            }
        }
        this.cullNonCommonChildren = cullNonCommonChildren;
        // oldList is null on the first call. The copies keep the arrays handed to the super class
        // and to listeners separate from the caller's array.
        Node[] oldOriginal = getOriginalNodes() != null
                ? Arrays.copyOf(getOriginalNodes(), getOriginalNodes().length) : null;
        Node[] original = Arrays.copyOf(nodes, nodes.length);
        // The served ProxyNode keeps its nodes, and their property sets once read, in these fields.
        super.original = original;
        originalPropertySets = null;
        displayName = null;
        shortDescription = null;

        // recompute the name
        setName(getConcatenatedName(getOriginalNodes(), MAX_NAMES));

        setSheet(createSheet());

        // recompute the children
        recomputeChildren();

        // Listeners are attached only after the name, sheet and children have been built for the
        // new nodes.
        for (Node node : getOriginalNodes()) {
            node.addPropertyChangeListener(weakNl);
            node.addNodeListener(weakNl);
        }

        fireNodesChange(oldOriginal, Arrays.copyOf(original, original.length));
    }

    /**
     * Add a {@link ProxiedNodesChangeListener} to the listener list.
     * 
     * @param l
     *            the {@link ProxiedNodesChangeListener} to add.
     */
    public void addNodeChangeListener(ProxiedNodesChangeListener l) {
        // The list holds listeners weakly, so a caller must keep its own reference for the
        // listener to stay registered.
        listenerList.add(ProxiedNodesChangeListener.class, l);
    }

    /**
     * Remove a {@link ProxiedNodesChangeListener} from the listener list.
     * 
     * @param l
     *            the {@link ProxiedNodesChangeListener} to remove.
     */
    public void removeNodeChangeListener(ProxiedNodesChangeListener l) {
        listenerList.remove(ProxiedNodesChangeListener.class, l);
    }

    /**
     * Calls all of the listeners to tell them that the proxied nodes changed.
     * 
     * @param oldList
     *            the old list of proxied nodes.
     * @param newList
     *            the new list of proxied nodes.
     */
    private void fireNodesChange(Node[] oldList, Node[] newList) {
        ProxiedNodesChangeListener[] listeners = listenerList.getListeners(ProxiedNodesChangeListener.class);
        for (ProxiedNodesChangeListener listener : listeners) {
            listener.proxiedNodesChanged(oldList, newList);
        }
    }

    /**
     * When no proxied children are left, the node becomes LEAF, which means not expandable.
     * Otherwise an existing ProxyNodeChildren is updated in place, and a new one is installed only
     * when the current children are of another kind.
     */
    private void recomputeChildren() {
        Children existingChildren = getChildren();
        Collection<Node> commonChildren = computeChildren(getOriginalNodes(), existingChildren, cullNonCommonChildren);
        if (commonChildren.isEmpty()) {
            if (existingChildren != Children.LEAF) {
                setChildren(Children.LEAF);
            }
        } else {
            if (!(existingChildren instanceof ProxyNodeChildren)) {
                setChildren(new ProxyNodeChildren(commonChildren));
            } else {
                ((ProxyNodeChildren) existingChildren).replace(commonChildren);
            }
        }
    }

    /**
     * Fires the old and new property sets so views showing this node can refresh.
     */
    private void recomputeProperties() {
        PropertySet[] old = getPropertySets();
        setSheet(createSheet());
        firePropertySetsChange(old, getPropertySets());
    }

    /**
     * Change the Merge Children flag on the already constructed ProxyNodeWithChildren
     * 
     * @param cullNonCommonChildren the new flag. Setting this flag with the same value the ProxyNodeWithChildren has
     *        has no effect
     */
    public void setCullNonCommonChildren(boolean cullNonCommonChildren) {
        // Does nothing when the value is unchanged. Otherwise properties are rebuilt first, then
        // children.
        if (cullNonCommonChildren != this.cullNonCommonChildren) {
            this.cullNonCommonChildren = cullNonCommonChildren;
            recomputeProperties();
            recomputeChildren();
        }
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();
        // Wraps each proxy property the super class made in this package's ProxyProperty, keeping
        // the same properties.
        for (PropertySet set : sheet.toArray()) {
            for (Property<?> pp : set.getProperties()) {
                ((Sheet.Set) set).put(new star.coremodule.ui.outlineeditor.ProxyProperty(getOriginalNodes(),
                        ((ProxyNode.ProxyProperty) pp).original));
            }
        }
        return sheet;
    }

    /**
     *
     * @return new Node instance with the same original nodes and same merge children flag
     */
    @Override
    public Node cloneNode() {
        // The clone shares the original nodes and the cull flag. proxyIcon and concatNames go back
        // to their defaults of true and false.
        return new ProxyNodeWithChildren(getOriginalNodes(), cullNonCommonChildren);
    }

    @Override
    public String getDisplayName() {
        // Computed on the first call and then cached. Without concatNames it is the first node's
        // display name.
        if (displayName == null) {
            if (concatNames) {
                displayName = getConcatenatedDisplayName(MAX_NAMES);
            } else {
                if (getOriginalNodes() != null && getOriginalNodes().length > 0) {
                    displayName = getOriginalNodes()[0].getDisplayName();
                }
            }
        }

        return displayName;
    }

    /**
     * Return a concatenated string of the node names, skipping consecutive duplicates and ending with an ellipsis
     * once the index passes limit
     * 
     * @param n array of nodes to be concatenated
     * @param limit index after which the remaining names are replaced by an ellipsis
     * @return the concatenated string
     */
    private static String getConcatenatedName(Node[] n, int limit) {
        // The result also serves as a child proxy's lookup name in computeChildren. Only
        // consecutive duplicates are skipped, and limit counts array indices, skipped ones
        // included. With the default "," and limit 2: [a,a,b,c,d] gives "a,b,...", [a,b,c] gives
        // "a,b,c", [a,b,a] gives "a,b,a", and an empty array gives "".
        StringBuffer name = new StringBuffer();
        int i;

        for (i = 0; i < n.length; i++) {
            // skip duplicates
            if ((i == 0) || !(n[i].getName().equals(n[i - 1].getName()))) {
                if (i != 0) {
                    name.append(LIST_DELIMITER);
                }
                name.append(n[i].getName());
                if (i >= limit && i != (n.length - 1)) {
                    name.append(LIST_DELIMITER);
                    name.append(ELLIPSIS);
                    break;
                }
            }
        }
        return name.toString();
    }

    private String getConcatenatedDisplayName(int limit) {
        Node[] n = getOriginalNodes();
        int i;
        StringBuffer name = new StringBuffer();
        // Unlike getConcatenatedName, duplicates are kept. With limit 2, four nodes give
        // "A,B,C,...", and Integer.MAX_VALUE lists every name.
        for (i = 0; i < n.length; i++) {
            if (i != 0) {
                name.append(LIST_DELIMITER);
            }
            name.append(n[i].getDisplayName());
            if (i >= limit && i != (n.length - 1)) {
                name.append(LIST_DELIMITER);
                name.append(ELLIPSIS);
                break;
            }
        }
        return name.toString();
    }

    @Override
    public String getShortDescription() {
        // Cached after the first call. With one node, or with concatNames off, the first node's
        // description is used. With concatNames on and two or more nodes, all display names are
        // joined with no ellipsis.
        if (shortDescription == null) {
            if (getOriginalNodes() != null && getOriginalNodes().length > 0
                    && (getOriginalNodes().length == 1 || !concatNames)) {
                shortDescription = getOriginalNodes()[0].getShortDescription();
            } else if (getOriginalNodes().length < 2) {
                shortDescription = MULTIPLE_SELECTION;
            } else {
                shortDescription = getConcatenatedDisplayName(Integer.MAX_VALUE);
            }
        }

        return shortDescription;
    }

    private static Collection<Node> computeChildren(Node[] originalNodes, Children existingChildren,
            boolean cullNonCommonChildren) {
        List<String> nodeTypeList = new ArrayList<String>();
        Map<String, List<Node>> nodeTypeMap = new LinkedHashMap<String, List<Node>>();
        // for each Node, compute what are the Children types and names required
        for (Node originalNode : originalNodes) {
            Node[] childNodes = originalNode.getChildren().getNodes();
            for (int i = 0; i < childNodes.length; i++) {
                // Children are grouped by class name plus node name, so same-named children of
                // different classes stay in separate groups.
                String nodeKey = childNodes[i].getClass().getName() + ":" + childNodes[i].getName();
                List<Node> nodeList = nodeTypeMap.get(nodeKey);
                if (nodeList == null) {
                    // A new key is inserted at the index where its child sits in its own parent,
                    // so the merged order follows the original child order where the nodes agree.
                    if (i < nodeTypeList.size()) {
                        // insert at the same position it is found at
                        nodeTypeList.add(i, nodeKey);
                    } else {
                        nodeTypeList.add(nodeKey);
                    }
                    nodeList = new ArrayList<Node>();
                    nodeTypeMap.put(nodeKey, nodeList);
                }
                nodeList.add(childNodes[i]);
            }
        }

        Collection<Node> commonChildren = new ArrayList<Node>();
        // proxy the children collected for each type and name
        for (String nodeKey : nodeTypeList) {
            List<Node> nodeList = nodeTypeMap.get(nodeKey);
            // when culling, skip children not common to all original nodes
            if (!cullNonCommonChildren || nodeList.size() == originalNodes.length) {
                Node[] nodeArray = new Node[nodeList.size()];
                nodeList.toArray(nodeArray);
                // Equals the name the child proxy gives itself in setOriginalNodes, so findChild
                // can find it again on the next recompute.
                String concatName = getConcatenatedName(nodeArray, MAX_NAMES);

                // See if we already have a node with this name and reuse
                ProxyNodeWithChildren proxyNode = null;
                if (existingChildren != null) {
                    proxyNode = (ProxyNodeWithChildren) existingChildren.findChild(concatName);
                }
                if (proxyNode != null && proxyNode.getOriginalNodes()[0].getClass() != nodeArray[0].getClass()) {
                    proxyNode = null;
                }

                // An existing proxy is reused, keeping its place in the tree, and is updated only
                // if its nodes or its cull flag differ.
                if (proxyNode == null) {
                    proxyNode = new ProxyNodeWithChildren(nodeArray, cullNonCommonChildren);
                } else {
                    if (!Arrays.deepEquals(proxyNode.getOriginalNodes(), nodeArray)) {
                        proxyNode.setOriginalNodes(nodeArray, cullNonCommonChildren);
                    } else {
                        if (proxyNode.cullNonCommonChildren != cullNonCommonChildren) {
                            proxyNode.setCullNonCommonChildren(cullNonCommonChildren);
                        }
                    }
                }

                commonChildren.add(proxyNode);
            }
        }
        return commonChildren;
    }

    private static class ProxyNodeChildren extends Children.Array {
        public ProxyNodeChildren(Collection<Node> proxyChildren) {
            super(proxyChildren);
        }

        /**
         * Swaps the backing collection and refreshes, so the same Children object stays attached
         * to this node.
         */
        public void replace(Collection<Node> newNodes) {
            nodes = newNodes;
            refresh();
        }
    }

    private List<PropertySet[]> getOriginalPropertySets() {
        List<PropertySet[]> originalPropertySets = new ArrayList<PropertySet[]>(getOriginalNodes().length);
        for (int i = 0; i < getOriginalNodes().length; i++) {
            PropertySet[] p = getOriginalNodes()[i].getPropertySets();
            originalPropertySets.add(p);
        }
        return originalPropertySets;
    }

    /* ICON AND NAME BEHAVIOR */
    /**
     * Set whether the proxy node shows the icon of the first proxied node.
     * 
     * @param proxy If true, icon will be that of first proxied node, else it will be this node's icon.
     */
    public void setProxyIcon(boolean proxy) {
        proxyIcon = proxy;
    }

    /**
     * Is the proxy node showing the icon of the first proxied node?
     * 
     * @return If true, icon will be that of first proxied node, else it will be this node's icon.
     */
    public boolean getProxyIcon() {
        return proxyIcon;
    }

    /**
     * Gets the icon of this node. If nodes are proxied, then the zero-th proxy node icon is used.
     * 
     * @param type
     *            icon type
     * @return icon for this node
     */
    @Override
    public Image getIcon(int type) {
        // proxyIcon defaults to true, so the first original node's icon is shown unless this is
        // turned off.
        if (proxyIcon) {
            if (getOriginalNodes() != null && getOriginalNodes().length > 0) {
                return getOriginalNodes()[0].getIcon(type);
            }
        }

        return super.getIcon(type);
    }

    /**
     * Gets the "opened" icon of this node. If nodes are proxied, then the zero-th node's opened icon is used.
     * 
     * @param type
     *            icon type
     * @return "opened" icon for the node.
     */
    @Override
    public Image getOpenedIcon(int type) {
        if (proxyIcon) {
            if (getOriginalNodes() != null && getOriginalNodes().length > 0) {
                return getOriginalNodes()[0].getOpenedIcon(type);
            }
        }

        return super.getOpenedIcon(type);
    }

    /**
     * @return the concatNames flag
     */
    public boolean isConcatNames() {
        return concatNames;
    }

    /**
     * @param concatNames
     *            the concatNames flag to set
     */
    public void setConcatNames(boolean concatNames) {
        this.concatNames = concatNames;
    }

}
