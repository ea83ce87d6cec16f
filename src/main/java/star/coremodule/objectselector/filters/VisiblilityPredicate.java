/*
 * Accepts an item only when it reports itself visible, for use as a filter on selector items.
 */
package star.coremodule.objectselector.filters;

import star.common.filters.Predicate;
import star.coremodule.objectselector.SelectorItem;

/** Predicate that justifies visible items
 */
public class VisiblilityPredicate  implements Predicate<SelectorItem> {

    @Override
    public boolean evaluate(SelectorItem item) {
        return item.isVisible();
    }
}
