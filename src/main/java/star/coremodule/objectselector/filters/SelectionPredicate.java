/*
 * Accepts an item only when it is currently selected, so a selector view can keep just the
 * selection.
 */
package star.coremodule.objectselector.filters;

import star.common.filters.Predicate;
import star.coremodule.objectselector.SelectorItem;

/** Predicate that justifies selected items
 */
public class SelectionPredicate  implements Predicate<SelectorItem> {

    @Override
    public boolean evaluate(SelectorItem item) {
        return item.isSelected();
    }
}
