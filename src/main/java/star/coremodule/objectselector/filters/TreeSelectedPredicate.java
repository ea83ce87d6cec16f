package star.coremodule.objectselector.filters;

import star.common.filters.Predicate;
import star.coremodule.objectselector.SelectorItem;

/** Predicate that justifies only items that are checked
 * Allows for selected objects also to display in non selectable view
 */
public class TreeSelectedPredicate implements Predicate<SelectorItem> {

    @Override
    public boolean evaluate(SelectorItem item) {
        // Same test as SelectionPredicate; an unselectable item still passes if selected.
        return item.isSelected();
    }

}
