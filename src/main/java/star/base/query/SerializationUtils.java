/*
 * Resolves class names to Class objects and checks them against a required supertype, turning both
 * lookup failures and type mismatches into QueryException.
 */
package star.base.query;

import star.annotation.Internal;

@Internal
public class SerializationUtils {
    private static final String NOT_ASSIGNABLE = "%1$s does not inherit from or implement %2$s";

    private SerializationUtils() {
        // private default
    }

    /**
     * Runs the name lookup first, then the type check; either failure throws QueryException.
     */
    public static <T> Class<? extends T> classForName(String className, Class<T> requiredType) {
        return requireType(classForName(className), requiredType);
    }

    public static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new QueryException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T> requireType(Class<?> rawType, Class<T> requiredType) {
        if (!requiredType.isAssignableFrom(rawType)) {
            // For example, rawType String with requiredType Number gives "String does not inherit
            // from or implement Number".
            throw new QueryException(String.format(NOT_ASSIGNABLE, rawType.getSimpleName(), requiredType.getSimpleName()));
        }

        // The unchecked cast is backed by the isAssignableFrom test above.
        return (Class<? extends T>) rawType;
    }
}
