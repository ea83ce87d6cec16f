package star.coremodule.objectselector.filters;

import javax.swing.RowFilter;

import star.common.filters.Predicate;
import star.coremodule.objectselector.SelectorItem;

/**
 * A Swing RowFilter implementation which wraps a Predicate,
 * which will return false if the predicate returns false.  Use to push filters
 * from the ObjectSelector into, say, a JXTreeTable.  Scoop up the filter using
 * <code>&lt;TreeTable&gt;.getRowFilter</code> and use it to filter any contributed
 * tree in, say, the property inspector.
 *
 */
public class SelectorItemRowFilter  extends RowFilter<Object, Object> {

    private final Predicate<SelectorItem> predicate;

    public SelectorItemRowFilter(Predicate<SelectorItem> predicate) {
        if (predicate == null)
            throw new IllegalArgumentException("Predicate may not be null");
        this.predicate = predicate;
    }

    @Override
    public boolean include(RowFilter.Entry<? extends Object, ? extends Object> entry) {
        // Column 0 of every row must hold a SelectorItem; any other value throws
        // ClassCastException.
        SelectorItem  item = (SelectorItem) entry.getValue(0);
        return include(item);
    }

    /**
     * Lets callers outside a Swing table apply the same predicate to a single item.
     */
    public boolean include(SelectorItem item) {
        return predicate.evaluate(item);
    }
}
