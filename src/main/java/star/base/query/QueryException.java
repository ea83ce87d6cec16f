package star.base.query;

/**
 * Unchecked failure of a query: a predicate that fails validation, a predicate class that cannot be
 * found or created, or a predicate list that cannot be read.
 */
public class QueryException extends RuntimeException {

    public QueryException(String message) {
        super(message);
    }

    public QueryException(Throwable cause) {
        super(cause);
    }

    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
