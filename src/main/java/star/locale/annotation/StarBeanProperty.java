package star.locale.annotation;

import java.beans.PropertyEditor;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a getter as a bean property, read by {@code star.coremodule.beaninfo.StarBeanInfo}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StarBeanProperty {
    String display() default "";

    String hint() default "";

    Class<? extends PropertyEditor> editor() default PropertyEditor.class;

    String[] link() default {};

    int index() default -1;

    boolean expert() default false;

    boolean readOnly() default false;

    boolean hidden() default false;

    boolean bulk() default false;

    boolean autolink() default true;

    BooleanValue[] booleanValues() default {};

    StringValue[] stringValues() default {};

    InstanceValue[] instanceValues() default {};

    /** A boolean value set on the property descriptor under its key. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface BooleanValue {
        String key();

        boolean value();
    }

    /** A string value set on the property descriptor under its key. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface StringValue {
        String key();

        String value();
    }

    /** An instance of the class, set on the property descriptor under its key. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface InstanceValue {
        String key();

        Class<?> value();
    }

    final class Util {
        private Util() {
        }

        /**
         * The bean property name of an accessor, as the nodes name properties: "getFooBar" and
         * "isFooBar" give "FooBar".
         */
        public static String getPropertyName(String methodName) {
            String name = methodName;
            if (name.startsWith("get") || name.startsWith("set")) {
                name = name.substring(3);
            } else if (name.startsWith("is")) {
                name = name.substring(2);
            }
            return name;
        }
    }
}
