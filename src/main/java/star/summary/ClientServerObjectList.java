package star.summary;

import java.util.ArrayList;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;

/**
 * A {@link java.util.List List} of {@link star.base.neo.ClientServerObject ClientServerObject} objects.
 * <p>
 * The main idea behind this class is to override the {@link #contains(Object) contains(...)} method to use
 * the reference/memory address comparison operator (==) instead of the equality comparison operator (.equals(...)).
 * The latter comparison technique compares the contents of two objects which is not what we want here.
 */
@Internal
public final class ClientServerObjectList extends ArrayList<ClientServerObject>
{
    /**
     * Indicates whether the specified object is contained in this list.
     * <p>
     * This method overrides the default implementation by using the reference comparison operator.
     *
     * @param obj
     *          The {@link ClientServerObject} object to locate.
     *
     * @return The {@code boolean} value {@code true} if the specified object is contained in this list;
     *         {@code false} otherwise.
     */
    @Override
    public boolean contains(final Object obj)
    {
        // Identity match: a distinct object that compares equal is reported absent, and null
        // matches only a null element. Inherited methods such as indexOf and remove still use
        // equals.
        return stream().anyMatch((cso) -> cso == obj);
    }
}
