/*
 * Base class for data focus criteria. A criterion sits either directly under a DataFocus or inside
 * the predicate manager of a compound criterion.
 */
package star.vis.datafocus;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Selectable;

public class DataFocusPredicate extends NamedObject implements Comparable, Selectable {
    DataFocusPredicate(ClientServerObjectKey key) {
        super(key);
    }

    public DataFocusPredicateManager getParentManager() {
        ClientServerObject parent = this.getParent();
        return parent instanceof DataFocusPredicateManager ? (DataFocusPredicateManager)parent : null;
    }

    /**
     * Orders criteria by their toString text, so two criteria with equal text compare as 0.
     */
    public int compareTo(Object other) {
        return this.toString().compareTo(other.toString());
    }

    /**
     * Walks upward from a manager to its owning compound criterion and recurses, for example
     * child, manager, root criterion, DataFocus. Any other kind of parent yields null.
     */
    public DataFocus getParentDataFocus() {
        ClientServerObject parent = this.getParent();
        if(parent instanceof DataFocusPredicateManager) {
            ClientServerObject parentParent = parent.getParent();
            if(parentParent instanceof DataFocusPredicate) {
                return ((DataFocusPredicate)parentParent).getParentDataFocus();
            }
        } else if(parent instanceof DataFocus) {
            return (DataFocus)parent;
        }

        return null;
    }
}
