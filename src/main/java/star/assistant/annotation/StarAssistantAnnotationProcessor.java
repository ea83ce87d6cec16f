/*
 * Copies the runtime annotations of an assistant class or a task class onto that instance's
 * properties. processAssistantAnnotations sets the display name and description, then builds the
 * outline by constructing each listed Task class reflectively. processTaskAnnotations sets the id,
 * display name, content, state, completion flag and controller class, then builds the subtasks the
 * same way. Any failed construction is rethrown as IllegalArgumentException with a localized
 * message naming the class. The outline or subtask list is set only after every class in it has
 * been built, but the setters called earlier in the same call have already run.
 */
package star.assistant.annotation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import star.assistant.HTMLFileContent;
import star.assistant.HTMLFragmentContent;
import star.assistant.SimulationAssistant;
import star.assistant.Task;
import star.assistant.TaskController;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A processor class that processes annotations for SimulationAssistant and Task instances.
 * 
 * @see StarAssistant
 * @see StarAssistantTask
 */
public abstract class StarAssistantAnnotationProcessor {
    /** A human-readable error message. */
    @StarField("Cannot instantiate Task class \"%1$s\"; if a Task is a non-static "
             + "inner class, it must be enclosed by a SimulationAssistant.")
    private static final String BAD_TASK_CLASS_INNER = Localizer.getField("BAD_TASK_CLASS_INNER");
    /**
     * Used when a subTasks entry is a non-static member class; subtasks are built only through a
     * no-arg constructor, so no enclosing instance can be supplied.
     */
    @StarField("Cannot instantiate Task class \"%1$s\"; non-static inner Task classes "
            + "may not be used with the subTask= annotation parameter.")
    private static final String BAD_SUBTASK_CLASS_INNER = Localizer.getField("BAD_SUBTASK_CLASS_INNER");
    /**
     * Shared by every reflective construction failure, in both outline and subtask building; the
     * caught exception itself is not passed on.
     */
    @StarField("Cannot instantiate Task class \"%1$s\"; incorrect or problematic constructor.")
    private static final String BAD_TASK_CLASS_CONSTRUCTOR = Localizer.getField("BAD_TASK_CLASS_CONSTRUCTOR");
    /**
     * Raised when a task annotation sets both contentPath and contentFragment to non-empty
     * strings.
     */
    @StarField("The annotation parameters \"contentPath\" and \"contentFragment\" are mutually exclusive.")
    private static final String CONTENTPATH_AND_CONTENTFRAGMENT = Localizer.getField("CONTENTPATH_AND_CONTENTFRAGMENT");
    
    /**
     * Processes the class annotations for a specified SimulationAssistant. Outline classes
     * are instantiated and added to the control list.
     * 
     * @param assistant The Assistant to process.
     * @throws Exception On error.
     */
    public static void processAssistantAnnotations(final SimulationAssistant assistant) throws Exception {
        // if we don't have an annotation, we're done here
        final StarAssistant assistantAnnotation = assistant.getClass().getAnnotation(StarAssistant.class);
        // Annotation elements are never null at runtime, so the null checks below always pass;
        // with the defaults the display name and description become empty strings.
        if (assistantAnnotation != null) {
            final String displayName = assistantAnnotation.display();
            if (displayName != null) { assistant.setDisplayName(displayName); }
            final String desc = assistantAnnotation.desc();
            if (desc != null) { assistant.setDesc(desc); }
            final Class<? extends Task>[] outlineClasses = assistantAnnotation.outline();
            // An empty outline, the default, leaves any existing outline in place instead of
            // clearing it.
            if (outlineClasses != null && outlineClasses.length > 0) {
                final List<Task> outline = new ArrayList<Task>(outlineClasses.length);
                for (Class<? extends Task> taskClass : outlineClasses) {
                    if (taskClass.isMemberClass() && 
                            !Modifier.isStatic(taskClass.getModifiers())) {
                        // An inner Task needs the assistant as enclosing instance; the constructor
                        // lookup below matches the Task's enclosing class.
                        if (!taskClass.getEnclosingClass().isAssignableFrom(assistant.getClass())) {
                            // For example, a Task declared inside assistant class A is accepted
                            // for an assistant of type A or any subclass of A, and rejected for an
                            // unrelated assistant.
                            throw new IllegalArgumentException(String.format(BAD_TASK_CLASS_INNER, taskClass));
                        }
                        try {
                            // Only a constructor whose sole parameter is the enclosing instance
                            // matches, so the inner Task needs a constructor with no parameters of
                            // its own.
                            final Constructor<? extends Task> constructor = taskClass.getDeclaredConstructor(taskClass.getEnclosingClass());
                            outline.add(constructor.newInstance(assistant));
                        } catch (Exception e) {
                            throw new IllegalArgumentException(String.format(BAD_TASK_CLASS_CONSTRUCTOR, taskClass));
                        }
                    } else {
                        try {
                            // Top-level and static nested classes need an accessible no-arg
                            // constructor; any exception it throws is caught below.
                            outline.add(taskClass.newInstance());
                        } catch (Exception e) {
                            throw new IllegalArgumentException(String.format(BAD_TASK_CLASS_CONSTRUCTOR, taskClass));
                        }
                    }
                }
                // Reached only when every outline class was built, so a failure never installs a
                // partial outline.
                assistant.setOutline(outline);
            }
        }
    }
    /**
     * Processes the class annotations for a specified Task.
     * 
     * @param task The Task to process.
     * @throws Exception On error.
     */
    public static void processTaskAnnotations(final Task task) throws Exception {
        // if we don't have an annotation, we're done here
        final StarAssistantTask taskAnnotation = task.getClass().getAnnotation(StarAssistantTask.class);
        if (taskAnnotation != null) {
            String id = taskAnnotation.id();
            // An empty id, the default, becomes the fully qualified class name, so a task class
            // star.demo.MeshTask gets the id "star.demo.MeshTask".
            if (id != null && "".equals(id)) { id = task.getClass().getName(); }
            if (id != null) { task.setId(id); }
            final String displayName = taskAnnotation.display();
            if (displayName != null) { task.setDisplayName(displayName); }
            final String contentPath = taskAnnotation.contentPath();
            final String contentFragment = taskAnnotation.contentFragment();
            // Both non-empty is an error, exactly one selects file or fragment content, and both
            // empty leaves the task's content unchanged.
            if (!"".equals(contentPath) && !"".equals(contentFragment)) {
                throw new IllegalArgumentException(CONTENTPATH_AND_CONTENTFRAGMENT);
            } else if (!"".equals(contentPath) && contentPath != null) {
                final HTMLFileContent fileContent = new HTMLFileContent();
                fileContent.setValue(contentPath);
                task.setContent(fileContent);
            } else if (!"".equals(contentFragment) && contentFragment != null) {
                final HTMLFragmentContent fragmentContent = new HTMLFragmentContent();
                fragmentContent.setValue(contentFragment);
                task.setContent(fragmentContent);
            }
            // State and completion are always applied, so an annotated task starts as ENABLED and
            // not complete unless the annotation says otherwise.
            final Task.TaskState state = taskAnnotation.state();
            if (state != null) { task.setState(state); }
            final boolean complete = taskAnnotation.complete();
            task.setComplete(complete);
            // Defaults to BasicTaskController when the annotation names none.
            final Class<? extends TaskController> controllerClass = taskAnnotation.controller();
            if (controllerClass != null) { task.setControllerClass(controllerClass); }
            final Class<? extends Task>[] subTaskClasses = taskAnnotation.subTasks();
            if (subTaskClasses != null && subTaskClasses.length > 0) {
                final List<Task> subTasks = new ArrayList<Task>(subTaskClasses.length);
                for (Class<? extends Task> taskClass : subTaskClasses) {
                    // Checked before any construction is attempted, since subtasks have no
                    // enclosing assistant to pass in.
                    if (taskClass.isMemberClass() && 
                            !Modifier.isStatic(taskClass.getModifiers())) {
                        throw new IllegalArgumentException(String.format(BAD_SUBTASK_CLASS_INNER, taskClass));
                    }
                    try {
                        // subtasks must be static-accessible
                        subTasks.add(taskClass.newInstance());
                    } catch (Exception e) {
                        throw new IllegalArgumentException(String.format(BAD_TASK_CLASS_CONSTRUCTOR, taskClass));
                    }
                }
                // Reached only after every subtask class was built, so a failure leaves the
                // previous subtask list in place.
                task.setSubtasks(subTasks);
            }
        }
    }
}
