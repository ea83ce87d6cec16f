package star.coremodule.objectselector.filters;

import star.common.filters.Predicate;
import star.coremodule.objectselector.SelectorItem;

/** Predicate that justifies both unselected and selectable items
 */
public class TreeUnselectedPredicate  implements Predicate<SelectorItem> {

    @Override
    public boolean evaluate(SelectorItem item) {
        // Rejects selected items and items that cannot be selected.
        return item.isSelectable() && !item.isSelected();
    }

}
