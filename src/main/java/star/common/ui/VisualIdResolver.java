/*
 * Works out the visual id string for a tree object, either from an ObjectInfo descriptor or from a
 * live ClientServerObject. Each create factory wraps its source behind four abstract accessors,
 * and findVisualId combines them. An explicit id is used as is. An empty id, or one naming a star.
 * class, is replaced by the visualId of the nearest StarBean-annotated class in the hierarchy. If
 * that still yields nothing, a default id is picked by whether the object has children, and lookup
 * failures are logged and fall through to these defaults.
 */
package star.common.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import star.base.neo.ClientServerObject;
import star.common.ObjectInfo;
import star.locale.annotation.StarBean;

abstract class VisualIdResolver {

    /**
     * Fallback ids for objects without children and for objects with children.
     */
    static final String DEFAULT_VISUAL_ID = "default";
    static final String DEFAULT_VISUAL_ID_WITH_CHILDREN = "defaultFolder";

    /**
     * An id starting with this prefix is treated as a class name and loaded.
     */
    private final static String CLASS_PREFIX = "star.";
    private final static Logger LOGGER = Logger.getLogger(VisualIdResolver.class.getName());

    /**
     * Reads everything from the descriptor. The icon class is loaded by name, so a missing class
     * surfaces in findVisualId as a ClassNotFoundException.
     */
    public static VisualIdResolver create(ObjectInfo info) {
        return new VisualIdResolver() {
            @Override
            protected String getVisualId() {
                return info.getVisualId();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected Class<? extends ClientServerObject> getIconProviderClass() throws ClassNotFoundException {
                return (Class<? extends ClientServerObject>) Class.forName(info.getObjectClassName());
            }

            @Override
            protected boolean hasChildren() {
                return info.hasChildren();
            }

            @Override
            protected String getObjectKeyAsString() {
                return info.getObjectKeyAsString();
            }
        };
    }

    public static VisualIdResolver create(ClientServerObject cso) {
        return new VisualIdResolver() {
            @Override
            protected String getVisualId() {
                return cso.getVisualId();
            }

            @Override
            protected Class<? extends ClientServerObject> getIconProviderClass() throws ClassNotFoundException {
                return cso.getClass();
            }

            @Override
            protected boolean hasChildren() {
                // The object counts as having children when it is not empty.
                return !cso.isEmpty();
            }

            @Override
            protected String getObjectKeyAsString() {
                return cso.getObjectKeyAsString();
            }
        };
    }

    /**
     * Same as the single-argument form, except that the caller fixes whether children exist.
     */
    public static VisualIdResolver create(ClientServerObject cso, boolean hasChildren) {
        return new VisualIdResolver() {
            @Override
            protected String getVisualId() {
                return cso.getVisualId();
            }

            @Override
            protected Class<? extends ClientServerObject> getIconProviderClass() throws ClassNotFoundException {
                return cso.getClass();
            }

            @Override
            protected boolean hasChildren() {
                return hasChildren;
            }

            @Override
            protected String getObjectKeyAsString() {
                return cso.getObjectKeyAsString();
            }
        };
    }

    protected abstract String getVisualId();

    protected abstract Class<? extends ClientServerObject> getIconProviderClass() throws ClassNotFoundException;

    protected abstract boolean hasChildren();

    protected abstract String getObjectKeyAsString();

    /**
     * Example: an id "star.x.Y" loads that class and walks up from it; if no class up to
     * ClientServerObject carries a non-empty visualId, the result is "default" or "defaultFolder".
     * Any exception, including one from a null id, resets the id to empty and takes the default
     * path.
     */
    public String findVisualId() {
        String id = "";

        try {
            id = getVisualId();
            if (id.isEmpty()) {
                id = findVisualId(getIconProviderClass());
            }
            else if (id.startsWith(CLASS_PREFIX)) {
                Class<?> tempClass = Class.forName(id);
                id = findVisualId(tempClass);
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.INFO, "Cannot find visualId; falling back to default", e);
            id = "";
        }

        if (id.isEmpty()) {
            // If hasChildren fails, the object is treated as having none.
            boolean children = false;
            try {
                children = hasChildren();
            }
            catch (Exception e) {
                LOGGER.log(Level.INFO, "Cannot determine children; falling back to default for no children", e);
            }
            id = getDefaultVisualId(children);
        }

        return id;
    }

    private String findVisualId(Class<?> type) {
        Class<?> clazz = type;

        String vIcon = "";
        // The walk stops at the first non-empty visualId or on reaching ClientServerObject, whose
        // own annotation is not read.
        while (!clazz.equals(ClientServerObject.class) && vIcon.isEmpty()) {
            if (clazz.isAnnotationPresent(StarBean.class)) {
                final StarBean annotation = clazz.getAnnotation(StarBean.class);
                vIcon = annotation.visualId();
            }
            clazz = clazz.getSuperclass();
        }
        return vIcon;
    }

    private String getDefaultVisualId(boolean hasChildren) {
        if (hasChildren) {
            return DEFAULT_VISUAL_ID_WITH_CHILDREN;
        }
        return DEFAULT_VISUAL_ID;
    }
}
