/*
 * Property-side counterpart of the iteration annotation that keeps the superclass's physical-time
 * format and re-declares its accessors only to give them a label, hint, expert flag and editor.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An iteration annotation
 *
 */
@StarBean(display = "Iteration Annotation", hint = "Displays the current iteration.  Optionally includes Time Step and Physical Time")
public class IterationAnnotationProp extends SolutionStateAnnotationProp {

    /** Creates the annotation. */
    public IterationAnnotationProp(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Labelled "Solution Time Format" here, whereas the annotation class calls the same setting
     * "Default Solution Time Format".
     */
    @Override
    @StarBeanProperty(display = "Solution Time Format", hint = "printf-style format string (Applies only if Solution Time is selected)", editor = LabelFormatEditor.class, expert = true)
    public String getPhysicalTimeFormat() {
        return super.getPhysicalTimeFormat();
    }

    @Override
    public void setPhysicalTimeFormat(String v) {
        super.setPhysicalTimeFormat(v);
    }

}
