package star.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * The range of a numeric bean property, read by {@code star.coremodule.beaninfo.StarBeanInfo}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StarBeanBounded {
    double min() default Double.NEGATIVE_INFINITY;

    double max() default Double.POSITIVE_INFINITY;

    boolean includeMin() default true;

    boolean includeMax() default true;

    /** The range comes from a method of the bean, named by {@link #rangeMethod()}. */
    boolean dynamic() default false;

    String rangeMethod() default "";

    IntervalType intervalFormat() default IntervalType.Default;

    /** Whether the range holds whole numbers. */
    enum IntervalType {
        /** Integral when the property's type is an integer type. */
        Default,
        Real,
        Integral;

        public boolean isIntegral(Method method) {
            switch (this) {
                case Integral:
                    return true;
                case Real:
                    return false;
                default:
                    Class<?> type = method.getReturnType();
                    return type == int.class || type == long.class || type == short.class
                        || type == Integer.class || type == Long.class || type == Short.class;
            }
        }
    }

    final class Util {
        private Util() {
        }

        /**
         * The range method of a getter: the given name, or else "get" + property + "Range".
         */
        public static String getRangeMethodName(String rangeMethod, String getterName) {
            if (rangeMethod != null && !rangeMethod.isEmpty()) {
                return rangeMethod;
            }
            String property = getterName.startsWith("get") ? getterName.substring(3)
                : getterName.startsWith("is") ? getterName.substring(2) : getterName;
            return "get" + property + "Range";
        }
    }
}
