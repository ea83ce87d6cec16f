package star.assistant.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import star.assistant.Task;

/**
 * A primary annotation type that is associated with documented 
 * Assistants that control workflow of the Star defined Tasks.
 * 
 * @see SimulationAssistant
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented()
@Inherited()
public @interface StarAssistant {
    /**
     * A relatively short central moniker to identify an Assistant 
     * (without any Category prefixing).
     * 
     * @return A relatively short central moniker to identify an Assistant.
     */
    String display() default "";
    /**
     * A longer-form description for this Assistant that provides an 
     * overview of Assistant functionality.
     * 
     * @return A description for this Assistant.
     */
    String desc() default "";
    /**
     * Optional parameter. The outline is an ordered list of Task
     * components that comprise the entire workflow of the Assistant.
     * Each outline class is instantiated when the annotation is processed.
     * 
     * @return An outline of Task components for this Assistant.
     */
    Class<? extends Task>[] outline() default {};
}
