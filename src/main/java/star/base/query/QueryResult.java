package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;

/**
 * Contains the results of the preview of a query or filter.
 */
public interface QueryResult {

    /**
     * Returns the server objects resulting from the query.
     *
     * @return A <tt>Collection</tt> of <tt>ClientServerObject</tt> for the query;
     *         possibly empty.
     */
    public Collection<ClientServerObject> getObjects();

    /**
     * Returns the number of objects in the result. Equivalent to calling <tt>getObjects().size()</tt>.
     *
     * @return A nonnegative <tt>int</tt> indicating the number of objects in the result.
     */
    public int size();

    /**
     * Tests whether this result is empty. Equivalent to calling
     * <code>size() == 0</code>.
     *
     * @return {@code true} if this result is empty; {@code false} if it has one or more objects.
     */
    public boolean isEmpty();

}
