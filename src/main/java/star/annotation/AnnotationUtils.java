/*
 * Tells whether an enum constant is marked Internal or Deprecated by reading the annotations on
 * the public field that declares it; a constant whose field is not found counts as unmarked.
 */
package star.annotation;

/**
 * Reads the markers on enum constants.
 */
public final class AnnotationUtils {
    private AnnotationUtils() {
    }

    public static boolean isInternal(Enum<?> constant) {
        return has(constant, Internal.class);
    }

    public static boolean isDeprecated(Enum<?> constant) {
        return has(constant, Deprecated.class);
    }

    private static boolean has(Enum<?> constant, Class<? extends java.lang.annotation.Annotation> type) {
        try {
            // getDeclaringClass, not getClass, because a constant with its own body belongs to an
            // anonymous subclass that does not declare the field.
            return constant.getDeclaringClass().getField(constant.name()).isAnnotationPresent(type);
        } catch (NoSuchFieldException e) {
            return false;
        }
    }
}
