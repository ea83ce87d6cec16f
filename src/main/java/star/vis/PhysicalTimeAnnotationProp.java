/*
 * Defines the property-side counterpart of the physical time annotation. The format getter and
 * setter delegate to SolutionStateAnnotationProp and are overridden only to attach metadata. That
 * metadata labels the value "Solution Time Format" rather than the default format.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
A type of Annotation that displays the physical time at the current iteration.
 */
@StarBean(
  display = "Solution Time Annotation",
  hint    = "Displays the physical time at the current iteration")
public class PhysicalTimeAnnotationProp extends SolutionStateAnnotationProp
{

  public PhysicalTimeAnnotationProp(ClientServerObjectKey key) { super(key); }

  /**
   * A printf-style string edited with LabelFormatEditor and shown only in expert mode. The value
   * itself is unchanged from the superclass.
   */
  @Override
  @StarBeanProperty(
    display = "Solution Time Format",
    hint    = "printf-style format string",
    editor  = LabelFormatEditor.class,
    expert  = true
  )
  public String getPhysicalTimeFormat() { return super.getPhysicalTimeFormat(); }

  @Override
  public void setPhysicalTimeFormat(String format) { super.setPhysicalTimeFormat(format); }

}
