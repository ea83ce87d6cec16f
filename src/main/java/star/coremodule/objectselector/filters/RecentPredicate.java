package star.coremodule.objectselector.filters;

import java.util.Collection;
import java.util.List;

import star.common.filters.Predicate;
import star.coremodule.objectselector.SelectorItem;

/**
 * Simple implementation of a recents predicate.  Given a collection of items
 * which are deemed to be marked as recent, it will pass this predicate if
 * the item  is itself recent, or if it is a child of a recent item.
 *
 */
public class RecentPredicate implements Predicate<SelectorItem> {

    /**
     * Starts empty, so no item passes until setRecentItems is called.
     */
    private Collection<SelectorItem> recents = List.of();

    @Override
    public boolean evaluate(SelectorItem item) {
        // Tests every entry along the path, so descendants of a recent item pass too.
        return item.getPath().stream().anyMatch(recents::contains);
    }

    /**
     * The collection is kept by reference, not copied.
     */
    public void setRecentItems(Collection<SelectorItem> value) {
        recents = value;
    }
}
