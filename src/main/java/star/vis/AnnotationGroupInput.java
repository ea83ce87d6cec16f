package star.vis;

import java.util.Collection;

import star.common.GroupInput;
import star.coremodule.CsoGroupInput;
import star.locale.annotation.StarBean;

/**
 * The user input for a AnnotationGroup.
 *
 * @see AnnotationGroup
 */
@Deprecated
@StarBean(display = "Annotations", hint = "Scene Annotations")
public class AnnotationGroupInput extends CsoGroupInput<Annotation> {

    /**
     * Primary constructor.
     */
    public AnnotationGroupInput(AnnotationGroup pg) {
        super(pg);
    }

    /**
     * Creates an input from another input with the given annotations.
     */
    public AnnotationGroupInput(AnnotationGroupInput pg, Collection<Annotation> css) {
        // Takes its setup from the given input and its objects from the given annotations.
        super(pg, css);
    }

    /**
     * Returns a new input instance of this type.
     */
    public GroupInput createNewInput(Collection<Annotation> css) {
        // Builds the copy through the two-argument constructor, so the result is again an
        // AnnotationGroupInput.
        return new AnnotationGroupInput(this, css);
    }
}
