package star.locale.annotation;

import java.beans.Customizer;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a class as a bean whose display name and hint are read by
 * {@code star.coremodule.beaninfo.StarBeanInfo}.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StarBean {
    String display() default "";

    String hint() default "";

    String visualId() default "";

    boolean inherit() default true;

    Class<? extends Customizer> customizer() default Customizer.class;
}
