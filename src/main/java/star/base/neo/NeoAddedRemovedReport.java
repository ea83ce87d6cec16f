package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/**
 * Records which elements were added and which were removed between an old and a new collection,
 * with an optional source object.
 */
public class NeoAddedRemovedReport<T> {
    private Collection<T> _added;
    private Collection<T> _removed;
    private T _source;

    // Constructor
    public NeoAddedRemovedReport(T source, Collection<T> oldColl,
            Collection<T> newColl) {
        this(oldColl, newColl);
        _source = source;
    }

    // Get the intersection of the collections
    public static <T> Vector<T> getIntersection(Collection<T> coll1,
            Collection<T> coll2) {
        Vector<T> results = new Vector<T>();

        // Membership uses contains, so each element of coll1 found in coll2 is kept, duplicates
        // included, in coll1's order.
        for (T obj : coll1) {
            if (coll2.contains(obj))
                results.add(obj);
        }
        return results;
    }

    // Constructor
    public NeoAddedRemovedReport(Collection<T> oldColl, Collection<T> newColl) {
        // Both are copied first, so the removeAll calls below never change the caller's
        // collections.
        this._removed = new Vector<T>(oldColl);
        this._added = new Vector<T>(newColl);

        // Calculate the removed and added
        Collection<T> intersection = getIntersection(_removed, _added);
        _removed.removeAll(intersection);
        _added.removeAll(intersection);
    }

    // Constructor
    public NeoAddedRemovedReport(T source) {
        // Added and removed stay null until setAdded and setRemoved are called.
        this._source = source;
    }

    // Set the removed collection
    public void setRemoved(Collection<T> removed) {
        this._removed = removed;
    }

    // Set the added collection
    public void setAdded(Collection<T> added) {
        this._added = added;
    }

    // Get the source
    public T getSource() {
        return this._source;
    }

    // Get the added collection
    public Collection<T> getAdded() {
        return this._added;
    }

    // Get the removed collection
    public Collection<T> getRemoved() {
        return this._removed;
    }
}
