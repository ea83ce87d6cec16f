package star.base.query;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import star.base.neo.ClientServerObject;

/**
 * Returns query predicates based on objects.
 * <p>
 * This object must find the first suitable creator that can produce a query
 * predicate for a particular object, if one exists.
 */
class QueryPredicateFactory {
    /**
     * Order matters: the first creator whose canCreateFor accepts an object is the one used.
     */
    private List<DnDQueryPredicateCreator> creators;

    /**
     * Creates a query predicate factory for the given context.
     *
     * @param context
     *        Context used to create objects.
     */
    public QueryPredicateFactory(QueryEditorContextBase context) {
        // Filter predicates are tried before tag and type predicates, so an object accepted by
        // several creators gets a filter predicate. The list is fixed-size.
        setCreators(
                Arrays.asList(
                        new QueryFilterPredicateCreator(context),
                        new TagPredicateCreator(),
                        new TypePredicateCreator()));
    }

    /**
     * Creates a query predicate creator for a list of creators.
     *
     * @param creators
     *        Creators to use.
     */
    QueryPredicateFactory(List<DnDQueryPredicateCreator> creators) {
        // The list is stored by reference, so later changes by the caller alter lookup.
        setCreators(creators);
    }

    /*------------------------------------------------------------------------*\
     | Methods related to the internal list of creators
    \*------------------------------------------------------------------------*/

    /**
     * Returns the list of creators used by the factory.
     *
     * @return List of creators.
     */
    protected List<DnDQueryPredicateCreator> getCreators() {
        return creators;
    }

    /**
     * Sets the list of creators used by the factory.
     *
     * @param creators
     *        List of creators.
     */
    private void setCreators(List<DnDQueryPredicateCreator> creators) {
        this.creators = creators;
    }

    /*------------------------------------------------------------------------*\
     | Object specific creation methods
    \*------------------------------------------------------------------------*/

    /**
     * Indicates whether the factory can create a predicate for the given
     * object.
     *
     * @param object
     *        The object to test.
     *
     * @return {@code true} if a predicate can be created; {@code false}
     *         otherwise.
     */
    public boolean canCreateFor(ClientServerObject object) {
        return getCreatorFor(object) != null;
    }

    /**
     * Returns the creator to use for a given object.
     *
     * @param object
     *        Object to search for a creator.
     *
     * @return The first creator found that is capable of creating a predicate
     *         for the given object; {@code null} is returned if {@code object}
     *         is {@code null} or if a suitable creator cannot be found.
     */
    private DnDQueryPredicateCreator getCreatorFor(ClientServerObject object) {
        // A null object has no creator, so canCreateFor(null) returns false instead of throwing.
        if (object == null) {
            return null;
        }

        for (DnDQueryPredicateCreator creator : getCreators()) {
            if (creator.canCreateFor(object)) {
                return creator;
            }
        }
        return null;
    }

    /**
     * Creates a predicate for the appropriate object.
     * <p>
     * Used to create predicates of the appropriate type based on an object
     * with drag n' drop support.
     *
     * @param object
     *        Object to create a predicate from.
     *
     * @return Created predicate based on the given object.
     *
     * @throws DnDQueryPredicateCreator.UnsupportedObjectException
     *         If the factory cannot create a predicate for the given object.
     *
     * @throws NullPointerException
     *         If {@code object} is {@code null}.
     */
    public QueryPredicate create(ClientServerObject object)
            throws DnDQueryPredicateCreator.UnsupportedObjectException {

        // Checked before lookup, so null throws NullPointerException rather than
        // UnsupportedObjectException.
        Objects.requireNonNull(object, "object may not be null");

        DnDQueryPredicateCreator creator = getCreatorFor(object);
        if (creator == null) {
            throw new DnDQueryPredicateCreator.UnsupportedObjectException(object);
        }
        return creator.create(object);
    }

} // End QueryPredicateFactory class.
