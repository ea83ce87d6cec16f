package star.assistant.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import star.assistant.Task;
import star.assistant.TaskController;
import star.assistant.ui.BasicTaskController;

/**
 * An annotation type that is associated with documented Assistant 
 * tasks that are embedded as class-level annotations.
 * 
 * @see Task
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented()
@Inherited()
public @interface StarAssistantTask {
    /**
     * Optional parameter. A unique, system-defined id for this Task.
     * By default, this will be the class name.
     * 
     * @return A unique, system-defined id for this Task.
     */
    String id() default "";
    /**
     * A relatively short central moniker to identify a Task 
     * (without any Assistant prefixing).
     * 
     * @return A relatively short central moniker to identify a Task.
     */
    String display() default "";
    /**
     * Optional parameter. The initial state of this Task, defaulting 
     * to enabled.
     * 
     * @return The default initial state of this Task.
     */
    Task.TaskState state() default Task.TaskState.ENABLED;
    /**
     * Optional parameter. Whether this Task is considered complete or not.
     * Defaults to false.
     * 
     * @return The default complete state of this Task.
     */
    boolean complete() default false;
    /**
     * Optional parameter. A relative per-Task path to a file-based HTML 
     * content location.
     * 
     * @return A relative Task content path.
     */
    String contentPath() default "";
    /**
     * Optional parameter. A raw HTML fragment to load into the resulting 
     * Workspace view as Task content.
     * 
     * @return A HTML fragment to use.
     */
    String contentFragment() default "";
    /**
     * Optional Task controller implementation class.
     * 
     * @return A Task controller implementation class.
     */
    Class<? extends TaskController> controller() default BasicTaskController.class;
    /**
     * Optional parameter. Specifies classes of Tasks that are used to 
     * implement Sub-tasks of the current Task.
     * 
     * @return The outline Task hierarchy.
     */
    Class<? extends Task>[] subTasks() default {};
}
