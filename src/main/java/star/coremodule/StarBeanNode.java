/*
 * Presents an arbitrary bean as a NetBeans explorer node, which can be a leaf or can have
 * StarChildren keyed by objects that a NeoObjectManager supplies. The manager constructor holds
 * the manager weakly and registers an observer on it. Each change notification calls
 * updateChildrenNodes, which re-reads the keys, switches the node between leaf and non-leaf, and
 * passes the keys either to a PropertySheetFolding helper or to the StarChildren. Upward searches
 * find the root process object, root view and typed ancestors; they first walk parent nodes and
 * then fall back to open windows or the root view. Static helpers map a ClientServerObject to its
 * node by walking the object's parent chain down the tree. Icons, actions, help ids and property
 * write modes all follow the node's read-only state and its folding state.
 */
package star.coremodule;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.beans.IntrospectionException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.GrayFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObjectManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.base.neo.ui.NamedObjectNode;
import star.common.DfbiChild;
import star.common.GeometryManager;
import star.common.ObjectInfo;
import star.common.RootObject;
import star.common.RootObjectTools;
import star.common.Simulation;
import star.common.ui.CoordinateSystemNode;
import star.common.ui.GOProxyNode;
import star.common.ui.ObjectIconFactory;
import star.common.ui.PartCollectorNode;
import star.common.ui.PartManagerNode;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.actions.RootCustomizeAction;
import star.coremodule.beaninfo.ReflectiveProperty;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SimulationView;
import star.coremodule.ui.outlineeditor.StarOutlineNodeEditorPanel;
import star.vis.EdtUtils;

/**
 * Node for any bean. When it has children they are always a StarChildren keyed by the objects
 * getChildrenKeys returns, and updateChildrenNodes is the one place that switches the node between
 * leaf and non-leaf.
 */
public class StarBeanNode
        extends BaseBeanNode<Object> {

    /**
     * With shouldFoldChildren false, the manager constructor creates no PropertySheetFolding
     * unless a subclass overrides getChildrenFoldingPolicy.
     */
    protected static final ChildrenFoldingPolicy DEFAULT_FOLDING_POLICY = new ChildrenFoldingPolicy(false, null);
    protected static final String DEFAULT_FOLDER_ICON_PATH = "star/coremodule/icons/defaultFolder.png";
    protected static final String DEFAULT_ICON_PATH = "star/coremodule/icons/default.png";

    private static final Logger logger = Logger.getLogger(StarBeanNode.class.getName());

    /**
     * Immutable pair read when the manager constructor runs; this class reads only
     * shouldFoldChildren, never parentPropertyName.
     */
    protected static final class ChildrenFoldingPolicy {

        final boolean shouldFoldChildren;
        final String parentPropertyName;

        public ChildrenFoldingPolicy(boolean shouldFoldChildren, String parentPropertyName) {
            this.shouldFoldChildren = shouldFoldChildren;
            this.parentPropertyName = parentPropertyName;
        }
    }

    /**
     * Non-null only after the manager constructor has seen a policy with shouldFoldChildren set,
     * and cleared again by finish; couldHaveFoldedChildren tests exactly this field.
     */
    private PropertySheetFolding _propertySheetFolding = null;

    /**
     * A weak reference does not keep the manager reachable; once it is cleared, by finish or by
     * collection, getChildrenKeys returns an empty set and the node can only become a leaf.
     */
    private WeakReference<NeoObjectManager> _managerRef = null;
    /**
     * Set only by the manager constructor; finish calls its finish method.
     */
    private NeoObserver _objectsChangedObserver = null;

    /**
     * hasKids chooses both the initial Children (an empty StarChildren or Children.LEAF) and the
     * default icon. The node then adds itself to its own lookup and turns off name synchronization
     * with the bean.
     */
    public StarBeanNode(Object bean, boolean hasKids)
            throws IntrospectionException {

        super(bean, (hasKids ? new StarChildren() : Children.LEAF), new InstanceContent());
        addToLookup(this);

        setIconBaseWithExtension(hasKids ? DEFAULT_FOLDER_ICON_PATH : DEFAULT_ICON_PATH);
        setSynchronizeName(false);
    }

    public StarBeanNode(Object bean)
            throws IntrospectionException {

        this(bean, false);
    }

    /**
     * Children start as a StarChildren only if the manager was non-empty when this constructor
     * ran; the folder icon is set either way.
     */
    public StarBeanNode(Object bean, final NeoObjectManager manager)
            throws IntrospectionException {

        this(bean, !manager.isEmpty());

        // The NeoObjectManager provides the children of this node
        _managerRef = new WeakReference<>(manager);
        // The observer ignores its source and message; every notification leads to a full re-read
        // of the manager's children and a re-keying of this node's children.
        _objectsChangedObserver = new NeoObserver() {
            @Override
            public void update(NeoSubject source, Object message) {
                EdtUtils.invoke(
                        () -> {
                            updateChildrenNodes();
                        }
                );
            }
        };
        // get() cannot be null here, because the manager parameter still holds the referent
        // strongly for the length of the constructor.
        _managerRef.get().getChangedObservable().addObserver(_objectsChangedObserver);
        // A change notified between the emptiness read above and this registration reached no
        // observer: the node catches up once built.
        if (manager.isEmpty() != (getChildren() == Children.LEAF)) {
            // Example: the manager is empty at the first read, so the node is LEAF, but it gains
            // an object before the observer is registered. isEmpty is now false while the children
            // are still LEAF, so the two sides differ and a rebuild is queued.
            EdtUtils.invokeLater(this::updateChildrenNodes);
        }

        // Indicate that this node represents a "folder"
        setIconBaseWithExtension(DEFAULT_FOLDER_ICON_PATH);

        // The policy comes from an overridable method called inside a constructor, so a subclass
        // override runs before that subclass's own field initializers. The immediate
        // updateChildrenNodes call gives the new folding helper its first keys through
        // refreshAllProperties.
        if (getChildrenFoldingPolicy().shouldFoldChildren) {
            _propertySheetFolding = new PropertySheetFolding(this);
            updateChildrenNodes();
        }
    }

    /**
     * Teardown in this order: stop observing, drop the manager reference, finish folding, then
     * empty and drop any StarChildren. Because the reference is cleared first, a late
     * updateChildrenNodes call finds no keys and leaves the node a leaf instead of filling it
     * again.
     */
    protected void finish() {

        if (_objectsChangedObserver != null) {
            _objectsChangedObserver.finish();
        }

        if (_managerRef != null) {
            _managerRef.clear();
        }

        if (couldHaveFoldedChildren()) {
            _propertySheetFolding.finish();
            _propertySheetFolding = null;
        }

        if (getChildren() != Children.LEAF) {

            // Clear out all children
            StarChildren starChildren = getChildrenNodes();
            // The keys are emptied first, so the existing child nodes are removed from the
            // StarChildren before it is replaced by LEAF.
            starChildren.setChildrenKeys(Collections.EMPTY_SET);

            // Also replace the children with leaf-children
            setStarChildren(Children.LEAF);
        }
    }

    /**
     * The default action, which NetBeans explorer views run on double-click, is the same customize
     * action that getEditAction returns.
     */
    public Action getPreferredAction() {
        return SystemAction.get(RootCustomizeAction.class);
    }

    public Object getObject() {
        return getBean();
    }

    /**
     * Scans every property set, matching on programmatic name, and returns null when nothing
     * matches. The break leaves only the inner loop, so if two sets hold the same name, the
     * property from the later set is returned.
     */
    public Property<?> getProperty(String name) {

        Property<?> retProp = null;

        Node.PropertySet[] propSets = getPropertySets();

        for (Node.PropertySet propSet : propSets) {

            Node.Property<?>[] props = propSet.getProperties();

            for (Node.Property<?> prop : props) {

                if (prop.getName().equals(name)) {
                    retProp = prop;
                    break;
                }
            }
        }
        return retProp;
    }

    /**
     * Same scan as getProperty, but matching on display name; here too a match in a later set
     * replaces a match in an earlier one.
     */
    public Property<?> getPropertyByDisplayName(String name) {

        Property<?> retProp = null;

        Node.PropertySet[] propSets = getPropertySets();

        for (Node.PropertySet propSet : propSets) {

            Node.Property<?>[] props = propSet.getProperties();

            for (Node.Property<?> prop : props) {

                if (prop.getDisplayName().equals(name)) {
                    retProp = prop;
                    break;
                }
            }
        }
        return retProp;
    }

    /*
     * By defining our own Cookie methods, we insure that any Cookie added to
     * the Node will be ignored. Lookup is the one and only true model for
     * cookies.
     */
    public void addCookie(Node.Cookie aCookie) {
    }

    public void removeCookie(Node.Cookie aCookie) {
    }

    public RootProcessObject getRootProcessObject() {
        return getRootProcessObjectAs(RootProcessObject.class);
    }

    /**
     * Walks up the parents and stops at the first ClientServerObjectNode or RootProcessNode, even
     * when that ancestor yields null. In the ClientServerObjectNode branch the requested type is
     * not consulted, while the RootProcessNode branch passes it on.
     */
    public <T extends RootProcessObject> T getRootProcessObjectAs(Class<T> type) {

        T rpo = null;

        Node parent = getParentNode();

        while (parent != null) {

            if (parent instanceof ClientServerObjectNode) {

                rpo = (T) ((ClientServerObjectNode) parent).getRootProcessObject();
                break;

            } else if (parent instanceof RootProcessNode) {

                rpo = ((RootProcessNode) parent).getRootProcessObjectAs(type);
                break;
            }

            parent = parent.getParentNode();
        }

        // Assume a RootProcess Tab if there isn't one
        if (rpo == null) {

            // Fallback search: among the opened TopComponents, find those whose activated nodes
            // equal the global activated nodes element by element. Take the first one, in the
            // registry's iteration order, whose lookup holds an instance of type.
            Node[] nodes = TopComponent.getRegistry().getActivatedNodes();
            Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();

            Iterator<TopComponent> it = tcs.iterator();
            while (it.hasNext()) {

                TopComponent obj = it.next();
                Node[] sn = obj.getActivatedNodes();
                if (Arrays.equals(sn, nodes)) {
                    Lookup lkp = obj.getLookup();
                    rpo = lkp.lookup(type);
                    if (rpo != null) {
                        break;
                    }
                }
            }
        }

        return rpo;
    }

    /**
     * Null when neither the ancestors nor the open windows supply a root process object.
     */
    public RootObject getRootObject() {

        RootProcessObject rpo = getRootProcessObject();

        if (rpo == null) {
            return null;

        } else {
            return rpo.getRootObject();
        }
    }

    /**
     * Returns null both when there is no root object and when the root object is of another class,
     * so a caller cannot tell these two cases apart.
     */
    public <T extends RootObject> T getRootObjectAs(Class<T> type) {

        RootObject ro = getRootObject();

        if (ro != null && type.isInstance(ro)) {

            return type.cast(ro);

        } else {

            return null;
        }
    }

    public RootProcessNode getRootProcessNode() {

        RootProcessObject rpo = getRootProcessObject();

        if (rpo == null) {
            return null;
        } else {
            return rpo.getRootProcessNode();
        }
    }

    /**
     * Resolved through this node's own root process object, whereas the overload below asks the
     * RootProcessNodeManager singleton about a given root.
     */
    public RootObjectView getRootObjectView() {

        RootProcessNode rpn = getRootProcessNode();
        return (rpn == null ? null : rpn.getRootObjectView());
    }

    public RootObjectView getRootObjectView(RootObject root) {

        RootProcessNode rpn = RootProcessNodeManager.getSingleton().getRootProcessNode(root);
        return (rpn == null ? null : rpn.getRootObjectView());
    }

    @Deprecated
    public SimulationProcessObject getSimulationProcessObject() {
        // Same search as getRootProcessObject, narrowed to SimulationProcessObject.
        return getRootProcessObjectAs(SimulationProcessObject.class);
    }

    @Deprecated
    public Simulation getSimulation() {

        SimulationProcessObject spo = getSimulationProcessObject();

        if (spo == null) {
            return null;
        } else {
            return spo.getSimulation();
        }
    }

    @Deprecated
    public SimulationProcessNode getSimulationProcessNode() {
        return getSimulationProcessObject().getSimulationProcessNode();
    }

    @Deprecated
    public SimulationView getSimulationView() {
        return getSimulationProcessNode().getSimulationView();
    }

    @Deprecated
    public SimulationView getSimulationView(Simulation sim) {
        return SimulationProcessNodeManager.getSingleton().getSimulationNode(sim).getSimulationView();
    }

    /**
     * Child nodes are built by StarBeanNodeInstantiator. Read-only state is pushed down only once,
     * when the child is created; a child made while this node was writable keeps its writable
     * properties.
     */
    protected StarBeanNode createNode(Object obj)
            throws IntrospectionException {

        StarBeanNode sbn = StarBeanNodeInstantiator.createNode(obj);
        if (isReadOnly()) {
            sbn.setPropertiesReadOnly();
        }
        return sbn;
    }

    /**
     * Switches every ReflectiveProperty to PermanentlyDisabled and leaves other property kinds as
     * they are. A property-sets change event, with null old and new sets, fires only if at least
     * one property was switched.
     */
    private void setPropertiesReadOnly() {
        boolean modeChanged = false;
        for (Node.PropertySet propSet : getPropertySets()) {
            for (Node.Property<?> prop : propSet.getProperties()) {
                if (prop instanceof ReflectiveProperty) {
                    ReflectiveProperty sbprop = (ReflectiveProperty) prop;
                    sbprop.setWriteMode(ReflectiveProperty.WriteMode.PermanentlyDisabled);
                    modeChanged = true;
                }
            }
        }
        if (modeChanged) {
            firePropertySetsChange(null, null);
        }
    }

    @Override
    public String toString() {
        return "[" + getDisplayName() + "," + getBean() + "]";
    }

    // -------------------------------------------------------------------------
    //
    // Automatic children nodes support!
    //
    //  - enable by overriding 'StarBeanNode.getChildrenFoldingPolicy()'
    //
    // -------------------------------------------------------------------------
    protected synchronized Collection<? extends Object> getChildrenKeys() {

        // Synchronized on this node. Returns the manager's children, sorted when the manager
        // provides a comparator; an exception thrown by getChildren, or a null result, gives an
        // empty set.
        NeoObjectManager manager = (_managerRef != null ? _managerRef.get() : null);
        if (manager == null) {
            // The NeoObjectManager provides the children for this SBN
            // Without the NeoObjectManager, there cannot be any children...
            return Collections.emptySet();
        }

        Collection<Object> keys = null;
        try {
            // Retrieve all children for the NeoObjectManager
            keys = manager.getChildren();
        } catch (Exception ex) {
            // ignore
        }

        if (keys == null) {
            return Collections.emptySet();
        }

        // Sorts an array copy of the keys. If the comparator makes the sort throw
        // IllegalArgumentException, for example on a contract violation the sort detects, the
        // error is logged at debug level and the copy is kept in whatever order the sort had
        // reached.
        Comparator<Object> comparator = manager.getChildrenComparator();
        if (comparator != null) {

            Object[] oa = keys.toArray();
            try {
                Arrays.sort(oa, comparator);
            } catch (IllegalArgumentException ex) {
                logger.log(NeoErrorManager.DEBUG, "Error sorting children keys: " + ex.getMessage(), ex);
            }
            // Arrays.asList wraps the sorted array as a fixed-size list rather than copying it.
            keys = Arrays.asList(oa);
        }

        return keys;
    }

    /**
     * With folding active, the helper decides which keys stay as tree children; without it, every
     * key does.
     */
    protected Collection<? extends Object> getNonFoldingStarChildrenKeys() {
        if (_propertySheetFolding != null) {
            return _propertySheetFolding.getNonFoldingStarChildrenKeys();
        } else {
            return getChildrenKeys();
        }
    }

    /**
     * Final alias of getChildrenKeys, so outside callers get a subclass's keys and order without
     * being able to override this entry point.
     */
    @Internal
    public final Collection<? extends Object> getChildrenKeysByGroup() {
        return getChildrenKeys();
    }

    /**
     * Null for a leaf. Otherwise the Children is cast to StarChildren, which holds because this
     * class only ever installs LEAF or a StarChildren.
     */
    public StarChildren getChildrenNodes() {

        Children kids = getChildren();
        return (kids == Children.LEAF ? null : ((StarChildren) kids));
    }

    /**
     * Reads the keys (an empty set on any exception), swaps between LEAF and a fresh StarChildren
     * when emptiness has changed, and then hands the keys to the folding helper or to the
     * children. Last, it fires an icon change, because getUndecoratedIcon depends on whether the
     * node has children.
     */
    public void updateChildrenNodes() {

        Collection<? extends Object> keys = Collections.emptySet();
        try {
            keys = getChildrenKeys();
        } catch (Exception ex) {
            // ignore
        }

        Children children = getChildren();
        boolean wasLeaf = (children == Children.LEAF);
        boolean isLeaf = keys.isEmpty();

        // Example: a LEAF node receives three keys, so wasLeaf is true and isLeaf false; a new
        // StarChildren is installed and then gets the three keys. Going from two keys to none
        // swaps in LEAF and skips setChildrenKeys.
        if (wasLeaf != isLeaf) {

            if (isLeaf) {
                setStarChildren(Children.LEAF);

            } else {
                children = new StarChildren();
                setStarChildren(children);
            }
        }

        // When folding is active, the keys go only to the folding helper and are not set on the
        // StarChildren directly.
        if (couldHaveFoldedChildren()) {
            _propertySheetFolding.refreshAllProperties(keys);

        } else if (children != Children.LEAF) {
            ((StarChildren) children).setChildrenKeys(keys);
        }

        fireIconChange();
    }

    /**
     * Looks among the direct children first. If the bean is absent, or the node is a leaf, it
     * rebuilds the children from the manager once and tries again, returning null if the bean is
     * still missing.
     */
    public StarBeanNode getChildNodeFor(Object childBean) {
        return getNodeFor(
                childBean,
                this::updateAndGetChildNodeFor,
                StarChildren::getNode
        );
    }

    /**
     * Same two-step lookup as getChildNodeFor, but the search goes depth-first through every level
     * of descendants that have already been built.
     */
    public StarBeanNode getLeafNodeFor(Object childBean) {
        return getNodeFor(
                childBean,
                this::updateAndGetLeafNodeFor,
                this::getLeafNode
        );
    }

    private StarBeanNode updateAndGetChildNodeFor(Object childBean) {
        return updateAndGetFor(childBean, StarChildren::getNode);
    }

    private StarBeanNode updateAndGetLeafNodeFor(Object childBean) {
        return updateAndGetFor(childBean, this::getLeafNode);
    }

    private StarBeanNode getNodeFor(Object childBean,
                                    Function<Object, StarBeanNode> updater,
                                    BiFunction<StarChildren, Object, StarBeanNode> resolver) {

        // A null childBean throws NullPointerException before any lookup. The updater forces a
        // rebuild, so it runs only when the cached children cannot answer.
        Objects.requireNonNull(childBean);
        StarChildren childrenNodes = getChildrenNodes();

        if (childrenNodes == null) {
            return updater.apply(childBean);
        }

        StarBeanNode node = resolver.apply(childrenNodes, childBean);
        if (node != null) {
            return node;
        }

        return updater.apply(childBean);
    }

    private StarBeanNode updateAndGetFor(Object childBean, BiFunction<StarChildren, Object, StarBeanNode> resolver) {

        // updateChildrenNodes may replace the Children or drop them, so they are fetched again
        // after the call.
        updateChildrenNodes();
        StarChildren childrenNodes = getChildrenNodes();

        if (childrenNodes != null) {
            return resolver.apply(childrenNodes, childBean);
        }

        return null;
    }

    /**
     * Depth-first search: a direct key match wins first; otherwise it recurses into each child's
     * StarChildren in node order, skipping leaves, and the first hit wins. The cast requires every
     * child node to be a StarBeanNode.
     */
    private StarBeanNode getLeafNode(StarChildren children, Object key) {

        StarBeanNode node = children.getNode(key);
        if (node != null) {
            return node;
        }
        return Arrays.stream(children.getNodes())
                .map(StarBeanNode.class::cast)
                .map(StarBeanNode::getChildrenNodes)
                .filter(Objects::nonNull)
                .map(c -> this.getLeafNode(c, key))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns at once. The future completes later, from a task run through EdtUtils.invokeLater,
     * holding the found node or empty.
     */
    public CompletableFuture<Optional<Node>> selectNodeFor(Object childBean) {
        CompletableFuture<Optional<Node>> result = new CompletableFuture<>();
        selectNodeFor(childBean, false, result);
        return result;
    }

    public CompletableFuture<Optional<Node>> selectAndExpandNodeFor(Object childBean) {
        CompletableFuture<Optional<Node>> result = new CompletableFuture<>();
        selectNodeFor(childBean, true, result);
        return result;
    }

    private void selectNodeFor(Object childBean, boolean expand, CompletableFuture<Optional<Node>> result) {

        // Both the lookup and the selection run inside the deferred task, so the result reflects
        // the children as they are when the task runs, not when the call was made.
        EdtUtils.invokeLater(
                () -> {
                    StarBeanNode node = getChildNodeFor(childBean);
                    if (node != null) {
                        RootObjectView rootView = getRootObjectView();
                        if (rootView != null) {
                            // Selecting, and optionally expanding, needs a RootObjectView; without
                            // one the node is still returned through the future.
                            rootView.selectNode(node);
                            if (expand) {
                                rootView.expandNode(node);
                            }
                        }
                    }
                    result.complete(Optional.ofNullable(node));
                }
        );
    }

    @Override
    public boolean canDestroy() {
        // These nodes cannot be deleted from the tree.
        return false;
    }

    @Override
    public boolean canRename() {
        // These nodes cannot be renamed from the tree.
        return false;
    }

    /**
     * Read only by the manager constructor. Override it to return a policy with folding on, which
     * makes that constructor create the folding helper.
     */
    protected ChildrenFoldingPolicy getChildrenFoldingPolicy() {
        return DEFAULT_FOLDING_POLICY;
    }

    protected boolean canBeFolded() {
        return true;
    }

    /**
     * True exactly while a PropertySheetFolding exists, that is, from the manager constructor with
     * folding on until finish.
     */
    private boolean couldHaveFoldedChildren() {
        return (_propertySheetFolding != null);
    }

    @Internal
    public void setChildrenFoldingEnabled(boolean enabled) {
        // Has no effect on nodes without a folding helper.
        if (couldHaveFoldedChildren()) {
            _propertySheetFolding.setFoldingEnabled(enabled);
        }
    }

    public boolean autoExpand() {
        return false;
    }


    // ---------------------------------------------------------------------
    //  C U S T O M I Z E R
    // ---------------------------------------------------------------------
    @Override
    public boolean hasCustomizer() {
        // Every node reports a customizer, which is the outline editor panel that getCustomizer
        // builds.
        return true;
    }

    public Component getCustomizer(Object childBean) {
        // Requires this node to have children; a bean that is not a direct child gives the panel a
        // null node.
        StarBeanNode childNode = getChildrenNodes().getNode(childBean);
        return new StarOutlineNodeEditorPanel(childNode);
    }

    /**
     * Defaults meaning there is no customizer adapter; getCustomizerAdapter and
     * getCustomizerListener return null to match.
     */
    public boolean hasCustomizerAdapter() {
        return false;
    }

    public CustomizerAdapter<?> getCustomizerAdapter() {
        return null;
    }

    public CustomizerListener getCustomizerListener() {
        return null;
    }

    @Override
    public Component getCustomizer() {
        return new StarOutlineNodeEditorPanel(this);
    }

    public void displayCustomizer() {
        displayCustomizer(true);
    }

    /**
     * Wraps the customizer in a NetBeans dialog titled with the display name, offering only a
     * close option, with no help context, placed relative to the main window. When the dialog is
     * modal, setVisible blocks until it closes.
     */
    public void displayCustomizer(boolean isModal) {
        DialogDescriptor d = new DialogDescriptor(getCustomizer(), getDisplayName(), isModal, null);
        d.setOptions(new Object[]{BasicDialog.LBL_CLOSE});
        Dialog dlg = DialogDisplayer.getDefault().createDialog(d);
        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dlg.setVisible(true);
    }
    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------

    @Override
    public HelpCtx getHelpCtx() {

        HelpCtx ctx = null;

        Class<?> cl = getClass();
        // Only the exact classes listed get a help id derived from the bean; every other subclass
        // gets a HelpCtx built from its own class.
        if ((cl == StarBeanNode.class)
                || (cl == NamedObjectNode.class)
                || (cl == ClientServerObjectNode.class)
                || (cl == CoordinateSystemNode.class)
                || (cl == PartCollectorNode.class)
                || (cl == PartManagerNode.class)) {

            // Class.toString gives "class a.b.Foo", and the text after the last dot is "Foo".
            // Under a parent whose id is "P" the id becomes "P.Foo", built recursively from the
            // parent's own help id.
            String n = getBean().getClass().toString();
            int lastDot = n.lastIndexOf('.');
            if (lastDot != -1) {
                n = n.substring(lastDot + 1);
            }

            if (getParentNode() != null) {
                ctx = new HelpCtx(getParentNode().getHelpCtx().getHelpID() + "." + n);
            } else {
                ctx = new HelpCtx(n);
            }

        } else {
            ctx = new HelpCtx(cl);
        }

        return ctx;
    }

    //#########################################################################
    //#########################################################################
    // ACTIONS
    //#########################################################################
    //#########################################################################
    @Deprecated
    @Override
    protected SystemAction[] createActions() {
        // Deprecated NetBeans hook, forwarded to defaultActions so that subclasses change their
        // actions there.
        return defaultActions();
    }

    protected static final SystemAction[] getFoldingParentNodeActions() {
        // The null entry becomes a separator in NetBeans action menus.
        return new SystemAction[]{
                // 'Customize...'
                getEditAction(),
                null,
                // 'Copy'
                SystemAction.get(CopyAction.class),
                // 'Paste'
                SystemAction.get(PasteAction.class)
        };
    }

    protected SystemAction[] defaultActions() {

        // Folding parents get customize, a separator, copy and paste; all other nodes get only
        // customize.
        SystemAction[] actions = new SystemAction[]{
                // 'Customize...'
                getEditAction()
        };

        if (couldHaveFoldedChildren()) {
            actions = getFoldingParentNodeActions();
        }

        return actions;
    }

    protected static SystemAction getEditAction() {
        return SystemAction.get(RootCustomizeAction.class);
    }

    // ---------------------------------------------------------------------
    /**
     * Looks up the node that corresponds to the given ClientServerObject.
     *
     * @param rootNode The Node to be searched for the ClientServerObject
     * @param cso The ClientServerObject for which a Node is found
     * @return The Node found for the given ClientServerObject, or null if none was found
     */
    public static StarBeanNode getNode(RootProcessNode rootNode, ClientServerObject cso) {
        // Collects cso and its parents up to, but not including, the first RootObject ancestor,
        // then reverses the list so the walk starts with the top-most object. Example: for Root >
        // A > B > cso the list becomes [A, B, cso].
        List<ClientServerObject> objects = new ArrayList<>();
        for (ClientServerObject p = cso; (p != null && !(p instanceof RootObject)); p = p.getParent()) {
            objects.add(p);
        }
        Collections.reverse(objects);

        StarBeanNode n = rootNode;
        // Under a simulation node, paths that start at a geometry manager or a Dfbi child begin
        // the walk at the simulation node's geometry or Dfbi manager child instead of at the root
        // itself.
        if (!objects.isEmpty() && (rootNode instanceof SimulationProcessNode)) {
            SimulationProcessNode simNode = (SimulationProcessNode) rootNode;
            if (objects.get(0) instanceof GeometryManager) {
                n = simNode.getChildrenNodes().getNode(simNode.getSimulation().getGeometry());
            }
            if (objects.get(0) instanceof DfbiChild) {
                n = simNode.getChildrenNodes().getNode(simNode.getSimulation().getDfbiManager());
            }
        }

        // Each step goes down one level through getChildNode, which may stay on the same node when
        // no closer match exists, so n ends at the deepest node reached.
        for (ClientServerObject o : objects) {
            n = getChildNode(n, o);
        }

        // A GOProxyNode reached by the walk is returned even when its object is not cso.
        if (n instanceof GOProxyNode) {
            return n;
        }

        // If the walk ended on another object, a simulation root gets a second try: cso as a
        // direct child of the scene manager's node.
        if ((n.getObject() != cso) && (rootNode instanceof SimulationProcessNode)) {
            StarBeanNode node = rootNode.getChildrenNodes().getNode(((SimulationProcessNode) rootNode).getSimulation().getSceneManager());
            if (node != null) {
                StarBeanNode childNode = node.getChildNodeSpecific(cso);
                if (childNode != null) {
                    return childNode;
                }
            }
        }
        // Only an identity match with cso counts; anything else gives null.
        return ((n != null && n.getObject() == cso) ? n : null);
    }

    //==========================================================================
    /**
     * Get a list of nodes corresponding to the given ClientServerObjects. See
     * getNode(RootProcessNode,ClientServerObject)
     *
     * @param rootNode RootProcessNode
     * @param csos ClientServerObjects
     * @return List<StarBeanNode>
     */
    public static List<StarBeanNode> getNodes(RootProcessNode rootNode,
            ClientServerObject... csos) {

        // Throws NullPointerException naming the object as soon as any lookup misses, so a
        // returned list always holds one node per argument, in argument order.
        List<StarBeanNode> list = new ArrayList<StarBeanNode>();
        for (ClientServerObject cso : csos) {
            StarBeanNode node = getNode(rootNode, cso);
            if (node == null) {
                throw new NullPointerException(
                        "Failed to find node for ClientServerObject: " + cso);
            }
            list.add(getNode(rootNode, cso));
        }
        return list;
    }

    //==========================================================================
    private static StarBeanNode getChildNode(StarBeanNode n,
            ClientServerObject o) {

        // Tries three ways at one level: a direct child keyed by o; for a groupable manager, the
        // group holding o, recursing into that group's node; and for an object whose parent is a
        // RootObject, that root's tools node, recursing into it. Returning n lets the caller keep
        // descending from the same node.
        StarBeanNode result = n.getChildNodeSpecific(o);
        if (result != null) {
            return result;
        }

        // Since o was not found directly among the children of n,
        // look through the child nodes of n:
        Node[] nodes = n.getChildren().getNodes();

        // Only the first child whose object is the group itself, compared by identity, is
        // followed.
        if (n instanceof GroupableObjectManagerNode) {
            GroupableObjectManagerNode gn = (GroupableObjectManagerNode) n;
            ClientServerObject g = gn.inGroup(o);
            if (g != null) {
                for (int i = 0; i != nodes.length; i++) {
                    StarBeanNode sbn = (StarBeanNode) nodes[i];
                    if (sbn.getObject() == g) {
                        return getChildNode(sbn, o);
                    }
                }
            }
        }

        // Check if o's parent is a RootObject.
        // If so, get RootObject's tools and check whether it is
        // this node's direct child
        if (o.getParent() instanceof RootObject) {
            // Tools nodes are matched by identity, like groups; if none matches, the search falls
            // through to returning n.
            RootObjectTools tools = ((RootObject) o.getParent()).getTools();
            for (int i = 0; i != nodes.length; i++) {
                StarBeanNode sbn = (StarBeanNode) nodes[i];
                if (sbn.getObject() == tools) {
                    return getChildNode(sbn, o);
                }
            }
        }

        // Otherwise fall back to n itself
        return n;
    }

    public static void selectNodesFor(SimulationProcessNode simNode, Collection<? extends ClientServerObject> objects) {

        // A null node or a null collection makes this a no-op. Otherwise the nodes are resolved
        // when the deferred task runs, not when this method is called.
        if ((simNode != null) && (objects != null)) {

            EdtUtils.invokeLater(
                    new Runnable() {
                        @Override
                        public void run() {

                            // The array has one slot per object, but found nodes are packed at the
                            // front. Example: three objects with the second unresolved give [n1,
                            // n3, null].
                            StarBeanNode[] nodes = new StarBeanNode[objects.size()];

                            int i = 0;
                            for (ClientServerObject object : objects) {
                                StarBeanNode node = getNode(simNode, object);
                                if (node != null) {
                                    nodes[i++] = node;
                                }
                            }

                            SimulationView simView = simNode.getSimulationView();
                            simView.selectNodes(nodes);
                        }
                    }
            );
        }
    }

    // Returns the direct child node for o, or null if there is none.
    public StarBeanNode getChildNodeSpecific(ClientServerObject o) {

        StarChildren children = getChildrenNodes();
        if (children != null) {
            return children.getNode(o);
        }
        return null;
    }

    @Override
    public final Image getIcon(int type) {
        // Final, so every subclass keeps the read-only decoration; subclasses change the base
        // image through getUndecoratedIcon.
        return applyIconDecoration(getUndecoratedIcon(type));
    }

    /**
     * ClientServerObject beans get a factory icon that takes the has-children flag into account;
     * ObjectInfo beans get one without it; any other bean uses the superclass icon.
     */
    protected Image getUndecoratedIcon(int type) {
        Image result = null;
        Object bean = getBean();

        boolean hasChildren = (getChildren() != Children.LEAF);

        if (bean instanceof ClientServerObject) {

            ClientServerObject cso = (ClientServerObject) bean;
            result = ObjectIconFactory.getInstance().getObjectIconImage(cso, hasChildren);

        } else if (bean instanceof ObjectInfo) {

            ObjectInfo objectInfo = (ObjectInfo) bean;
            result = ObjectIconFactory.getInstance().getObjectIconImage(objectInfo);

        } else {

            result = super.getIcon(type);
        }

        return result;
    }

    protected Image applyIconDecoration(Image icon) {

        // Read-only nodes show a grayed copy made by Swing's GrayFilter; writable nodes show the
        // icon unchanged.
        if (isReadOnly()) {
            icon = GrayFilter.createDisabledImage(icon);
        }
        return icon;
    }

    /**
     * Package-private access to Node.setChildren; within this class it only ever receives LEAF or
     * a StarChildren.
     */
    void setStarChildren(Children ch) {
        super.setChildren(ch);
    }

    void resetPropertySheet(Sheet sheet) {

        // The old sets are captured before setSheet, so the change event carries both the old and
        // the new arrays.
        Node.PropertySet[] oldPropertySets = getPropertySets();
        setSheet(sheet);
        firePropertySetsChange(oldPropertySets, getPropertySets());
    }

    public <T extends StarBeanNode> T getParentNodeAs(Class<T> cls) {
        // Falls back to the node that the root object view holds for this bean, so an instance
        // with no matching ancestor can still resolve one through the tree's own node.
        return getParentNodeAs(cls, () -> getRootObjectView().lookupNode(getBean()));
    }

    /**
     * Walks up the ancestors until one is an instance of cls. If none is, it takes the fallback
     * node and repeats the walk from there with a fallback that returns null, so the fallback is
     * used at most once.
     */
    private <T extends StarBeanNode> T getParentNodeAs(Class<T> cls, Supplier<Node> fallbackNodeSupplier) {

        Node parentNode = getParentNode();
        while ((parentNode != null) && !cls.isAssignableFrom(parentNode.getClass())) {
            parentNode = parentNode.getParentNode();
        }
        if (parentNode == null) {
            Node simViewNode = fallbackNodeSupplier.get();
            if (simViewNode instanceof StarBeanNode) {
                StarBeanNode starBeanNode = (StarBeanNode) simViewNode;
                parentNode = starBeanNode.getParentNodeAs(cls, () -> null);
            }
        }

        if (parentNode == null) {
            return null;
        }

        @SuppressWarnings({"UnnecessaryLocalVariable", "unchecked", "CastToConcreteClass"})
        T parent = (T) parentNode;
        return parent;
    }

    /**
     * For a ClientServerObject bean the check goes to isReadOnly(ClientServerObject). For any
     * other bean the parent decides, recursively, when it is a StarBeanNode, and otherwise the
     * node is writable; the parentNode != this check stops a node from asking itself.
     */
    @Internal
    public boolean isReadOnly() {
        Object bean = getBean();
        if (bean instanceof ClientServerObject) {
            return isReadOnly((ClientServerObject) bean);
        } else {
            Node parentNode = getParentNode();
            if (parentNode != null && parentNode != this && parentNode instanceof StarBeanNode) {
                return ((StarBeanNode) parentNode).isReadOnly();
            } else {
                return false;
            }
        }
    }

    @Internal
    public Node getTopMostParentNode() {
        // Returns the topmost ancestor, or null when this node has no parent; it never returns
        // this node itself.
        Node parentNode = getParentNode();
        while (parentNode != null && parentNode.getParentNode() != null) {
            parentNode = parentNode.getParentNode();
        }
        return parentNode;
    }

    protected void setPropertyWriteAllowed(String propertyName, boolean writeAllowed) {

        // Only ReflectiveProperty properties are changed. Disallowing writes sets
        // TemporarilyDisabled and allowing them sets Default; an unknown name, or another property
        // kind, fires no event.
        Property<?> property = getProperty(propertyName);

        if (property instanceof ReflectiveProperty) {

            ReflectiveProperty.WriteMode writeMode = (writeAllowed ? ReflectiveProperty.WriteMode.Default : ReflectiveProperty.WriteMode.TemporarilyDisabled);

            ((ReflectiveProperty) property).setWriteMode(writeMode);
            firePropertySetsChange(null, null);
        }
    }

    @Internal
    public boolean hasFoldedChildProperties() {
        // False whenever no folding helper exists, without asking one.
        return _propertySheetFolding != null && _propertySheetFolding.hasFoldedChildProperties();
    }
}
