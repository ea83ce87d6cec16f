package star.common;

/**
 * Interface to mark objects that hold an associated filter object.
 */
public interface CollectionFilterProvider<T> {
    /**
     * Returns the filter held by this object for elements of type T.
     */
    public CollectionFilter<T> getFilter();
    public void setFilter(CollectionFilter<T> filter);
}
