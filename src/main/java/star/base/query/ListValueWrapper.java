package star.base.query;

import star.annotation.Internal;
import star.base.neo.Localizable;

/**
 * Represents a generic value which is selectable from a
 * {@link javax.swing.JList}, or a {@link javax.swing.JComboBox}
 *
 * @param <T> the type of the wrapper value
 */
@Internal
public interface ListValueWrapper<T> extends Localizable {
    /**
     * @return the wrapped value object
     */
    T getValue();

    /**
     * @return hint text which should be shown to the user
     */
    String getHint();

    /**
     * By default, all values in a {@link javax.swing.JList} are selectable. However
     * there are cases when some values should be grayed out in the list. For example
     * when the value cannot be applied,
     *
     * @return true if the underlying item can be selected
     */
    default public boolean isSelectable(){
        // Items that return false are never made the selection by typing in
        // ListCriteriaTypingEditor.
        return true;
    }
}
