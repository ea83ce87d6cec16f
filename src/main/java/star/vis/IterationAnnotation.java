/*
 * Iteration annotation that exists once, can be copied, but cannot be renamed or destroyed. It
 * keeps the superclass's time-step and physical-time settings and re-declares their accessors only
 * to attach display labels and hints. The deprecated report-time-level pair maps one flag onto
 * both settings.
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
public class IterationAnnotation extends SolutionStateAnnotation {

    /** Creates the annotation. */
    public IterationAnnotation(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    /**
     * Gets the report time level.
     * 
     * @return the report time level
     */
    @Deprecated
    public boolean getReportTimeLevel() {
        // True when either flag is on, so after setShowTimeStep(true) alone it returns true even
        // though physical time is off.
        return getShowTimeStep() || getShowPhysicalTime();
    }

    /**
     * sets the report time level
     * 
     * @param v the input value
     */
    @Deprecated
    public void setReportTimeLevel(boolean v) {
        // Writes the same value to both flags, so setReportTimeLevel(false) also clears a time
        // step that was being shown on its own.
        setShowTimeStep(v);
        setShowPhysicalTime(v); 
    }

    /**
     * Behavior is the superclass's; the override only attaches the display label and hint.
     */
    @Override
    @StarBeanProperty(display = "Time Step", hint = "Include the time step in the annotation")
    public boolean getShowTimeStep() {
        return super.getShowTimeStep();
    }

    @Override
    public void setShowTimeStep(boolean v) {
        super.setShowTimeStep(v);
    }

    @Override
    @StarBeanProperty(display = "Solution Time", hint = "Include the solution time in the annotation")
    public boolean getShowPhysicalTime() {
        return super.getShowPhysicalTime();
    }

    @Override
    public void setShowPhysicalTime(boolean v) {
        super.setShowPhysicalTime(v);
    }

    /**
     * Marked expert and edited with LabelFormatEditor, which shows a default format and a warning
     * when the stored string is not a valid printf format.
     */
    @Override
    @StarBeanProperty(display = "Default Solution Time Format", hint = "printf-style format string (Applies only if Solution Time is selected)", editor = LabelFormatEditor.class, expert = true)
    public String getPhysicalTimeFormat() {
        return super.getPhysicalTimeFormat();
    }

    @Override
    public void setPhysicalTimeFormat(String v) {
        super.setPhysicalTimeFormat(v);
    }

}
