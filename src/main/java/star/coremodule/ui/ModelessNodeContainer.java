package star.coremodule.ui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.RetainLocation;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.StarUtils;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.vis.EdtUtils;

/**
 * A simple class that represents a modeless container for "something on a node".
 * <p>
 * It can be used for modeless representations of objects held by a Node,
 * for example for cases where we have an initial editor.
 */
@Internal
@RetainLocation("properties.editor")
public class ModelessNodeContainer
        extends ModelessViewContainer {

    private static final String PREFERRED_ID_PREFIX = "ME_";

    private static final String MODE_ID_KEY = "ModelessViewContainer_modeId_ModelessView";

    private final Consumer<Runnable> edtInvoker;

    private StarBeanNode node;

    private NodeListener nodeListener;
    private NeoObserver csoObserver;

    private RootObjectNameDecorator rootObjectNameDecorator;

    // Simulation process object set explicitly on this container; it is exposed through the lookup.
    private SimulationProcessObject simulationProcessObject = null;

    protected ProxyLookup lookup = new ProxyLookup();

    /**
     * Static and unsynchronized. It grows on every getInstance call.
     */
    private static int instanceCount = 0;

    /**
     * Weak keys drop an entry once its bean is collected. A registered id takes precedence over
     * the generated one.
     */
    private static Map<Object, String> beanPreferredIds = new WeakHashMap<Object, String>();

    /**
     * Constructor (protected).
     */
    protected ModelessNodeContainer(StarBeanNode node, String preferredId) {
        this(node, preferredId, null);
    }

    /**
     * Constructor (protected).
     */
    protected ModelessNodeContainer(StarBeanNode node, String preferredId, Lookup lookup) {
        this(node, preferredId, lookup, EdtUtils::invoke);
    }

    /**
     * Constructor (package-protected).
     */
    ModelessNodeContainer(StarBeanNode node, String preferredId, Lookup lookup, Consumer<Runnable> edtInvoker) {
        super(preferredId, lookup);

        // Runs before edtInvoker is assigned. Since the container is not yet opened, setNode
        // touches no listeners, and edtInvoker is first used by listeners created on open.
        reset(node);

        this.edtInvoker = edtInvoker;
    }

    /**
     * Returns the node.
     *
     * @return the node.
     */
    protected StarBeanNode getNode() {
        return node;
    }

    /**
     * Sets the node.
     *
     * @param node node.
     */
    protected void setNode(StarBeanNode node) {
        final StarBeanNode oldNode = this.node;

        this.node = node;

        // The display name follows every node change.
        setDisplayName(getDefaultDisplayName());

        // Listeners are attached only while opened, so oldNode is non-null here and the listener
        // moves to the new node.
        if (isOpened()) {
            oldNode.removeNodeListener(nodeListener);
            node.addNodeListener(nodeListener);
        }
    }

    /**
     * Resets this instance with the specified node.
     *
     * @param node the new node.
     */
    protected void reset(StarBeanNode node) {
        setNode(node);

        // Subclasses add their content after this reset.
        removeAll();

        setLayout(new BorderLayout());
    }

    /**
     * Returns the default display name (initially the name of the node).
     *
     * @return the default display name.
     */
    protected String getDefaultDisplayName() {
        return getNode().getDisplayName();
    }

    /**
     * Returns an instance (possibly a new one) of the {@link ModelessNodeContainer} that corresponds to
     * the specified {@link StarBeanNode}.
     *
     * @param node the node for which an instance is needed.
     *
     * @return an instance of {@link ModelessNodeContainer} that corresponds to the specified {@link StarBeanNode}.
     */
    public static ModelessNodeContainer getInstance(StarBeanNode node) {
        Objects.requireNonNull(node, "node may not be null");

        // The running count makes each call ask for a new id. For example, the same object yields
        // ids ending in 0, then 1, then 2.
        String id = getPreferredIdFor(node.getObject()) + instanceCount++;

        final TopComponent instance = WindowManager.getDefault().findTopComponent(id);

        if (instance instanceof ModelessNodeContainer) {
            final ModelessNodeContainer container = (ModelessNodeContainer) instance;

            if (!container.isOpened()) {
                container.reset(node);
            }

            return container;
        }

        final RootObjectView rootObjectView = node.getRootObjectView();
        if (rootObjectView != null) {
            return new ModelessNodeContainer(node, id, rootObjectView.getLookup());
        }

        return new ModelessNodeContainer(node, id);
    }
    
    /**
     * Manually sets the simulation process object for this editor. This
     * may be desirable if the editor is to work correctly with the
     * Property Inspector (for example). Specifically, this object
     * (<tt>simulationProcessObject</tt>) is added to the lookup of this editor.
     * 
     * @param spo simulation process object
     */
    public void setSimulationProcessObject(SimulationProcessObject spo){
        this.simulationProcessObject = spo;
        // Replaces the whole proxy lookup with just this object.
        this.lookup.setLookups(Lookups.singleton(simulationProcessObject));
    }

    /**
     * Returns the Simulation process object for this editor.
     *
     * @return the Simulation process object for this editor (possibly {@code null}).
     */
    public SimulationProcessObject getSimulationProcessObject(){
        return this.simulationProcessObject;
    }
    
    /**
     * A registered id wins over the one generated from the bean.
     */
    protected static String getPreferredIdFor(Object bean) {
        String id = beanPreferredIds.get(bean);
        if (id != null) {
            return id;
        }
        return StarUtils.getPreferredIdFor(bean, PREFERRED_ID_PREFIX);
    }

    protected void registerPreferredIdFor(Object bean, String preferredId) {
        beanPreferredIds.put(bean, preferredId);
    }

    protected void unRegisterPreferredIdFor(Object bean) {
        beanPreferredIds.remove(bean);
    }

    @Override
    protected void componentOpened() {
        super.componentOpened();

        // Created once, on the first open, using the root process object of the node current at
        // that time.
        if (rootObjectNameDecorator == null) {
            rootObjectNameDecorator = new RootObjectNameDecorator(this, getNode().getRootProcessObject());
        }

        // A new listener is made on each open and removed in componentClosed. setNode moves
        // whichever one is current.
        nodeListener = new NodeAdapter() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals(Node.PROP_DISPLAY_NAME)) {
                    setDisplayName(getDefaultDisplayName());
                }
            }

            @Override
            public void nodeDestroyed(NodeEvent ev) {
                // The close is routed through edtInvoker, which is EdtUtils::invoke unless a test
                // supplies another.
                edtInvoker.accept(() -> close());
            }
        };

        getNode().addNodeListener(nodeListener);

        // If this node represents a client server object instance, add an
        // observer to it so that we close when the instance corresponding
        // to this node is destroyed.

        csoObserver = new NeoObserver() {

            @Override
            protected synchronized void removeSubject(NeoSubject subject) {
                super.removeSubject(subject);

                edtInvoker.accept(() -> ModelessNodeContainer.this.close());
            }

            @Override
            public void update(NeoSubject subject, Object arg) {
            }
        };

        if (getNode().getObject() instanceof ClientServerObject) {
            ((ClientServerObject) getNode().getObject()).getChangedObservable().addObserver(csoObserver);
        }
    }

    @Override
    protected void componentClosed() {
        super.componentClosed();

        // Uses the node current at close. While opened, setNode keeps the listener on that node.
        getNode().removeNodeListener(nodeListener);

        if (getNode().getObject() instanceof ClientServerObject) {
            ((ClientServerObject) getNode().getObject()).getChangedObservable().deleteObserver(csoObserver);
        }
    }

    @Override
    protected String getModeIdKey() {
        return MODE_ID_KEY;
    }
}
