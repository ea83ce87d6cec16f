package star.base.neo;

import java.beans.PropertyChangeListener;

/**
 * Extends Localizable with renaming and property change listening for an entity's presentation
 * name.
 */
public interface Renameable extends Localizable {

    /**
     * Returns whether this entity can be renamed.
     */
    boolean canRename();

    /**
     * Associates a new name with a <code>Propertied</code>.
     */
    void setPresentationName(String name);

    /**
     * Add a <code>PropertyChangeListener</code> to a <code>Propertied</code>.
     * The listener is notified whenever changes occur to any of the class's
     * properties.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

}
