package star.locale.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The display name and hint of an action class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StarAction {
    String display() default "";

    String hint() default "";

    ChangeType changeType() default ChangeType.ChangesModel;

    /** Whether running the action changes the simulation. */
    enum ChangeType {
        ChangesModel,
        ReadOnlyModel
    }
}
