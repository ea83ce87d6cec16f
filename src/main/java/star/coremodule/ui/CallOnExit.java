/*
 * Marker annotation for methods, visible at runtime; it has no elements, so only its presence
 * matters.
 */
package star.coremodule.ui;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CallOnExit {}
