package star.coremodule.beaninfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.CompiledValueFunctionInput;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.ApplicationManager;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.OriginalNodeCookie;
import star.coremodule.ui.outlineeditor.ProxyNodeWithChildren;
import star.coremodule.ui.outlineeditor.ProxyProperty;
import star.coremodule.ui.outlineeditor.ProxyUtils;

/**
 * Base editor for node properties; attachEnv binds the property, the source nodes and the root
 * object from the property environment.
 */
public class NodePropertyEditorSupport
        extends PropertyEditorSupport
        implements ExPropertyEditor, InplaceEditor.Factory {

    protected Node.Property property = null;

    protected boolean editable = true;

    private RootObject rootObject;

    protected Node.Property<?> getProperty() {
        return property;
    }

    /**
     * Important: this method may often return null!
     */
    @Override
    public Object getValue() {
        return super.getValue();
    }

    /**
     * Tries to get the current value of the property that this editor edits. If
     * no value has yet been determined, this method will attempt to load and
     * return this value. Call this method if you need to find the value of a
     * property where getValue() may return null when called.
     *
     * THIS SHOULD NOT BE CALLED IN THE UI THREAD!
     *
     * @throws NeoException if the value cannot be read from the property
     */
    public <T> T getValueSafe() throws NeoException {
        // A property whose actual value is null is re-read from the node on every call.
        T value = (T) getValue();
        if (value == null) {
            value = getValueFromProperty();
        }
        return value;
    }

    /**
     * Attempts to get the value that this property represents from the first
     * source node.
     */
    protected <T> T getValueFromProperty() throws NeoException {
        // Uses only the first source node; with no source nodes this throws
        // ArrayIndexOutOfBoundsException.
        return getValueFromProperty(getSourceNodes()[0]);
    }

    /**
     * Attempts to get the value that this property represents from the
     * specified source node. This can optionally be overridden.
     */
    protected <T> T getValueFromProperty(Node node) throws NeoException {
        if (property == null) {
            return null;
        }
        Node.Property<T> nodeProp
                = ProxyUtils.findPropertyByName(node, property.getName());
        try {
            return nodeProp.getValue();
        } catch (Exception e) {
            // Any failure of the getter, including runtime exceptions, is wrapped with the
            // property and node display names.
            throw new NeoException(String.format(
                    "Failed to get value from property '%1$s' of '%2$s': %3$s",
                    property.getDisplayName(), node.getDisplayName(),
                    e.getMessage()), e,
                    NeoErrorManager.EXCEPTION_WITH_DETAILS);
        }
    }

    @Override
    public Object getSource() {
        return super.getSource();
    }

    /**
     * The corresponding nodes of the entities to be edited (may be different
     * than those selected in outline view). This will be the actual object for
     * Nodes (not ProxyNodeWithChildren, etc.).
     *
     * @return an array of nodes
     */
    public Node[] getSourceNodes() {
        // Throws ClassCastException while the source is not a Node array, e.g. before attachEnv,
        // when PropertyEditorSupport's default source is the editor itself.
        return (Node[]) getSource();
    }

    /**
     * THIS METHOD MUST BE CALLED BY SUBCLASSES TO DEFINE THE PROPERTY TO EDIT.
     *
     * This property should not be a ProxyProperty. This should be an actual
     * property of the source object found through getSourceNodes().
     */
    public void setProperty(Node.Property<?> property) {
        this.property = property;
        // editable follows canWrite at the time of this call and is not re-read later.
        editable = property.canWrite();
    }

    /**
     * Sets the Simulation reference for the node editor.
     *
     * @deprecated use setRootObject(RootObject)
     */
    @Deprecated
    public void setSimulation(Simulation simulation) {
        rootObject = simulation;
    }

    public void setRootObject(RootObject rootObject) {
        this.rootObject = rootObject;
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        // The env's feature descriptor must be a Node.Property, or this cast fails.
        property = (Node.Property<?>) env.getFeatureDescriptor();
        editable = property.canWrite();
        Node[] nodes = NetbeansPropertyUtils.getSourceNodesFromPropertyEnv(env);
        setSource(nodes);
        // Registers this editor as the inplace factory, so subclass getInplaceEditor overrides
        // take effect.
        env.registerInplaceEditorFactory(this);
        // Asks the env to fire a vetoable change before committing, routed to envStateChanged,
        // where a subclass can refuse it with PropertyVetoException.
        env.setState(PropertyEnv.STATE_NEEDS_VALIDATION);
        env.addVetoableChangeListener(new VetoableChangeListener() {

            @Override
            public void vetoableChange(PropertyChangeEvent evt)
                    throws PropertyVetoException {
                envStateChanged(evt);
            }

        });
        // Runs last because it reads the value and the source nodes set above.
        setRootObject(getRootObjectImpl());
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isMultiEdit() {
        // True for two or more source nodes.
        return getSourceNodes().length > 1;
    }

    /**
     * Called on vetoable changes of the property environment; does nothing by
     * default.
     */
    public void envStateChanged(PropertyChangeEvent evt)
            throws PropertyVetoException {
    }

    @Override
    public InplaceEditor getInplaceEditor() {
        return null;
    }

    public InplaceEditor getInplaceRenderer() {
        return null;
    }

    public Simulation getSimulation() {
        // Class.cast throws ClassCastException if the root object is not a Simulation; null passes
        // through.
        return Simulation.class.cast(rootObject);
    }

    public RootObject getRootObject() {
        return rootObject;
    }

    /**
     * Attempts to get the root object for this property sheet.
     *
     * <BLOCKQUOTE><code>
     * if the value is a client-server object<br>
     * &emsp;return that object's root object<br>
     * if any of the source nodes is a StarBeanNode with a root object<br>
     * &emsp;return the first found root object<br>
     * if the selected node's object is a connected client-server object with a root object<br>
     * &emsp;return that root object<br>
     * if there is a selected node<br>
     * &emsp;return the node's root object<br>
     * return null
     * </code></BLOCKQUOTE>
     *
     * @return the root object, or null if none was found
     */
    private RootObject getRootObjectImpl() {

        // A client-server value takes priority over the source nodes.
        Object val = getValue();
        if (val != null && val instanceof ClientServerObject) {
            return ApplicationManager.getSingleton().getRootObject(
                    (ClientServerObject) val);
        }

        final Node[] source = getSourceNodes();
        if (source != null) {
            for (final Node node : source) {
                // Only StarBeanNode sources are checked, and the first non-null root wins.
                if (node instanceof StarBeanNode) {
                    RootObject root = ((StarBeanNode) node).getRootObject();
                    if (root != null) {
                        return root;
                    }
                }
            }
        }

        final StarBeanNode n = getSelectedNode();
        if (n != null) {
            Object bean = n.getObject();
            if (bean != null) {
                // For a function input the root is looked up from its quantity, not from the input
                // itself.
                if (bean instanceof CompiledValueFunctionInput) {
                    bean = ((CompiledValueFunctionInput) bean).getQuantity();
                }
                if (bean instanceof ClientServerObject
                        && ((ClientServerObject) bean).isConnected()) {
                    RootObject root = ApplicationManager.getSingleton().getRootObject(
                            (ClientServerObject) bean);
                    if (root != null) {
                        return root;
                    }
                }
            }
            // Falls back to the node's own root, which may be null.
            return n.getRootObject();
        }

        return null;
    }

    /**
     * Gets the currently selected StarBeanNode from the main window.
     * Misnomer-call gets the first node in the selection.
     *
     * @return selected node
     */
    @Deprecated
    public StarBeanNode getSelectedNode() {
        Node[] objs = getSourceNodes();
        // With a non-null first source node the result comes only from its lookup and may be null;
        // the selection below is used only when there is no such node.
        if (objs != null && objs.length > 0 && objs[0] != null) {
            // pick the first node
            Node n = objs[0];
            Lookup lkp = n.getLookup();
            return lkp.lookup(StarBeanNode.class);
        }
        Collection<? extends Node> c = getSelectedNodes();
        if (c == null) {
            return null;
        }
        // Returns on the first node that is neither a StarBeanNode nor a FilterNode, even if its
        // lookup yields null; FilterNodes not wrapping a StarBeanNode are skipped.
        for (Node n : c) {
            if (n instanceof StarBeanNode) {
                return (StarBeanNode) n;
            } else if (n instanceof FilterNode) {
                Node original = OriginalNodeCookie.getOriginalFrom(n);
                if (original instanceof StarBeanNode) {
                    return (StarBeanNode) original;
                }
            } else {
                Lookup lkp = n.getLookup();
                return lkp.lookup(StarBeanNode.class);
            }
        }
        return null;
    }

    /**
     * Get all currently selected nodes from the main window.
     *
     * @return collection of selected nodes
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    protected Collection<? extends Node> getSelectedNodes() {
        Node[] objs = getSourceNodes();
        if (objs != null && objs.length > 0) {
            Vector<Node> ret = new Vector<>();
            for (int i = 0; i < objs.length; i++) {
                Node n = objs[i];
                if (n != null) {
                    // Each source node is replaced by the Node its lookup provides, which may be
                    // null; proxy nodes are expanded into their original nodes.
                    Node correspondingNode = n.getLookup().lookup(Node.class);
                    if (correspondingNode instanceof ProxyNodeWithChildren) {
                        ret.addAll(Arrays.asList(((ProxyNodeWithChildren) correspondingNode).getOriginalNodes()));
                    } else {
                        ret.add(correspondingNode);
                    }
                }
            }
            return ret;
        }
        // With no source nodes, falls back to the nodes in the global action context.
        Lookup.Template<Node> tpl = new Lookup.Template<>(Node.class);
        Lookup.Result<Node> res = Utilities.actionsGlobalContext().lookup(tpl);
        return res.allInstances();
    }

    protected void clearPropertyAttribute(String attribute) {
        // Clears on the editor's property; only if its type is not handled does it clear each
        // source node's same-named property, which requires every source node to be a
        // StarBeanNode.
        if (!clearPropertyAttribute(property, attribute)) {
            for (Node node : getSourceNodes()) {
                Node.Property<?> prop = ((StarBeanNode) node).getProperty(property.getName());
                clearPropertyAttribute(prop, attribute);
            }
        }
    }

    private static boolean clearPropertyAttribute(Node.Property<?> property, String attribute) {
        if (property instanceof ReflectiveProperty) {
            ((ReflectiveProperty) property).clearAttribute(attribute);
        } else if (property instanceof NonReflectiveProperty) {
            ((NonReflectiveProperty<?>) property).clearAttribute(attribute);
        } else if (property instanceof ProxyProperty) {
            ((ProxyProperty) property).clearAttribute(attribute);
        } else {
            // Unhandled property types report false so the caller can try the source nodes'
            // properties instead.
            return false;
        }
        return true;
    }

}
