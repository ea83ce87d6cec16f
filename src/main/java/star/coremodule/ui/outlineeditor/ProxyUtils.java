package star.coremodule.ui.outlineeditor;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.logging.Level;

import org.openide.nodes.Node;

import star.base.neo.NeoException;

public abstract class ProxyUtils {

    /**
     * Searches for specific property in property sets of a node
     *
     * @param node Node to return a found property for
     * @param name A prop name to return
     * @return The property with the specified name, or {@code null} if none
     */
    public static Node.Property findPropertyByName(Node node, String name) {
        // Property sets are searched in order and the first name match wins. The comparison is
        // case-sensitive.
        Node.PropertySet[] propSets = node.getPropertySets();
        for (Node.PropertySet propSet : propSets) {
            Node.Property[] props = propSet.getProperties();
            for (Node.Property prop : props) {
                if (prop.getName().equals(name)) {
                    return prop;
                }
            }
        }
        return null;
    }

    /**
     * Computes and returns whether the values of the passed set of properties
     * differ, for the purpose of determining whether to proxy or not
     *
     * @param properties The properties to check for differences among values
     * @return {@code true} if at least one property value differs from the
     * first one; {@code false} otherwise.
     */
    @SuppressWarnings("ThrowableResultIgnored")
    public static boolean checkValuesDiffer(Node.Property[] properties) {
        // A null array or one with fewer than two properties never counts as differing.
        if (null != properties && properties.length > 1) {
            Object value;
            try {
                value = properties[0].getValue();
                // Each value is compared with the first, and the loop stops at the first mismatch.
                // For example, [1,1,2] returns true at index 2.
                for (int i = 1; i < properties.length; i++) {
                    // We might be inspecting array of primitive type!
                    // In which case equals may not be enough
                    if (null == value) {
                        if (null != properties[i].getValue()) {
                            return true;
                        }
                    } else {
                        if (!Objects.deepEquals(value, properties[i].getValue())) {
                            return true;
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // The checked reflective exceptions are rethrown as an unchecked NeoException at
                // WARNING.
                throw new NeoException("Unable to get property value due to "
                        + "compile-time error.", e,
                        Level.WARNING);
            } catch (InvocationTargetException e) {
                throw new NeoException("Unable to get property value due to "
                        + "compile-time error.", e,
                        Level.WARNING);
            }
        }
        return false;
    }
}
