package star.base.query;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoException;
import star.base.neo.NeoResource;

/**
 * Loads a list of classes implementing the <tt>QueryPredicate</tt> interface,
 * from a text file with one qualified class name per line.
 */
class QueryPredicateListLoader {
    private static final String READ_ERROR =
            "Error reading the editable predicate list.";

    /**
     * Returns a list of classes that implement the <tt>QueryPredicate</tt>
     * interface, from the specified resource.
     *
     * @param resourcePath
     *        Path to a text file describing valid predicate classes
     *
     * @return List of classes that implement the <tt>QueryPredicate</tt>
     *         interface.
     */
    @SuppressWarnings("unchecked")
    public List<Class<? extends QueryPredicate>> load(String resourcePath) {
        try {
            List<Class<? extends QueryPredicate>> types =
                    new ArrayList<Class<? extends QueryPredicate>>();

            for (String className : NeoResource.getSingleton()
                    .readTextResource(resourcePath)) {
                // Empty lines are kept as null entries, so each list position matches a line of
                // the resource.
                Class<? extends QueryPredicate> type = null;
                if (!className.isEmpty()) {
                    type =
                            SerializationUtils.classForName(
                                    className, QueryPredicate.class);
                }
                types.add(type);
            }
            return types;

        } catch (NeoException e) {
            // The read failure is rethrown unchecked, since load declares no checked exceptions.
            throw new QueryException(READ_ERROR, e);
        }
    }
}
