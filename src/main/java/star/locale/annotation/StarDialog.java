/*
 * Kept at run time and allowed only on types, so the title can be read reflectively from the
 * class.
 */
package star.locale.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The title of the class's window.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StarDialog {
    String title() default "";
}
