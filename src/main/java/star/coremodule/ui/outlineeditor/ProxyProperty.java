package star.coremodule.ui.outlineeditor;

import java.beans.PropertyEditor;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.logging.Logger;

import org.openide.explorer.propertysheet.ProxyNode;
import org.openide.nodes.Node;

import star.base.neo.NeoErrorManager;
import star.coremodule.beaninfo.ReflectiveProperty;

/**
 * A proxy for a collection of
 * {@link org.openide.nodes.Node.Property properties}.
 *
 * This class, despite the fact that its name is
 * <i>Proxy<b>Property</b></i>, represents a collection of properties being
 * proxied, one property chosen from each node being proxied, to be represented
 * in a single entity. To the developer working with a proxy property, the
 * entity will look like a single property with an editor applied to this
 * <b>set</b>.
 *
 * If {@link #getValue()} returns {@code null}, the values of the proxied
 * properties differ, so the value of an individual underlying property has to
 * be read instead.
 */
public class ProxyProperty extends ProxyNode.ProxyProperty {

    private Logger logger = Logger.getLogger(ProxyProperty.class.getName());

    private Node[] originalNodes;
    // PropertyEditors tend to hold a lot of state, re-use them where possible
    private Reference<PropertyEditor> edRef = null;

    /**
     * The two arrays are paired by index: originalNodes[i] owns original[i].
     * getPropertyIndexForNode returns an index into both. The node array is stored as passed, not
     * copied.
     */
    public ProxyProperty(Node[] originalNodes,
                         Node.Property[] original) {
        super(original);
        this.originalNodes = originalNodes;
    }

    /**
     * Uses a {@link ProxyPropertyEditorSupport ProxyPropertyEditorSupport}
     * class instance as the PropertyEditor for this ProxyProperty instance.
     * The editor is cached through a soft reference.
     *
     * @return A ProxyPropertyEditorSupport for our proxied properties
     */
    @Override
    public PropertyEditor getPropertyEditor() {
        // The soft reference can be cleared at any time. A rebuilt editor reads the property
        // values again and works out its "different values" state from scratch. Its constructor
        // throws if either array is empty.
        PropertyEditor result = null;
        if (null != edRef) {
            result = edRef.get();
        }
        if (null == result) {
            result = new ProxyPropertyEditorSupport(originalNodes,
                    original);
            edRef = new SoftReference<>(result);
        }
        return result;
    }

    /**
     * With no proxied properties, allMatch yields true.
     */
    @Override
    public boolean canWrite() {
        // Only write if all are writable
        return Arrays.stream(original).allMatch(Node.Property::canWrite);
    }

    @Override
    public boolean canRead() {
        return Arrays.stream(original).allMatch(Node.Property::canRead);
    }

    @Override
    @SuppressWarnings("ThrowableResultIgnored")
    public Object getValue() throws IllegalAccessException,
            InvocationTargetException {
        Object result;
        try {
            // The superclass raises DifferentValuesException when the proxied values differ.
            result = super.getValue();
        } catch (RuntimeException e) {
            // Differing proxied values are reported as a
            // DifferentValuesException, which is matched by name and
            // mapped to a null value
            if ("DifferentValuesException".equals(e.getClass().
                    getSimpleName())) {
                result = null;
            } else {
                // Any other runtime exception reaches the caller unchanged.
                throw e;
            }
        }
        return result;
    }

    /**
     * Retrieves the original source {@link Node Node}s, for which properties are
     * being proxied
     *
     * @return The private {@link #originalNodes} array
     */
    public Node[] getNodes() {
        return originalNodes;
    }

    /**
     * Finds the index corresponding to a property of a parent or given node
     *
     * @param node The Node for which to test property equivalence (i.e. for
     * which the Node itself or a descendant whose property maps to the topmost
     * node is considered 'found'
     * @param searchParents If true, search iterates through consecutive parent
     * nodes up to the topmost parent of the property being searched for. If the
     * topmost parent is found, it is counted as a positive index result.
     * @return An index corresponding to a property for the given node, if found
     */
    public int getPropertyIndexForNode(Node node, boolean searchParents) {
        // Exact matches are checked before ancestors. With nodes [childOfA, A], looking up A
        // returns 1 even when searchParents is true.
        for (int i = 0; i < originalNodes.length; i++) {
            if (originalNodes[i].equals(node)) {
                return i;
            }
        }
        // we only search parent nodes if explicitly asked to
        if (searchParents) {
            for (int i = 0; i < originalNodes.length; i++) {
                // The walk starts at the parent because the node itself was already tested. It
                // stops at the root, where the parent is null. The first index whose ancestor
                // chain holds the node wins, and -1 means no match.
                Node currentNode = originalNodes[i].getParentNode();
                while (currentNode != null && !currentNode.equals(node)) {
                    currentNode = currentNode.getParentNode();
                }
                if (null != currentNode) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("DesignForExtension")
    public void clearAttribute(String attributeName) {
        // Nested proxies clear their own properties recursively. Other property types are only
        // logged, and the loop carries on with the rest.
        for (Node.Property originalProp : original) {
            if (originalProp instanceof ReflectiveProperty) {
                ((ReflectiveProperty) originalProp).clearAttribute(
                        attributeName);
            } else if (originalProp instanceof ProxyProperty) {
                ((ProxyProperty) originalProp).clearAttribute(attributeName);
            } else {
                logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,
                        "Failed to clear attribute for ProxyProperty: "
                        + attributeName);
            }
        }
    }
}
