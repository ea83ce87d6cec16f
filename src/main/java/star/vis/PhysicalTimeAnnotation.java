/*
 * Defines an annotation that shows the physical time of the current solution state. Copying is
 * allowed but renaming and destroying are not. Its format property is re-declared only to label it
 * as the default format and mark it as an expert setting.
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
public class PhysicalTimeAnnotation extends SolutionStateAnnotation
{

  public PhysicalTimeAnnotation(ClientServerObjectKey key) { super(key); }

  /**
   * Copies are allowed, but this instance can be neither renamed nor deleted.
   */
  @Override
  public boolean canCopy()     { return true; }
  @Override
  public boolean canRename()   { return false; }
  @Override
  public boolean canDestroy()  { return false; }  

  /**
   * Returns the inherited format unchanged. The override only supplies the display label, the
   * editor and the expert flag.
   */
  @Override
  @StarBeanProperty(
    display = "Default Solution Time Format",
    hint    = "printf-style format string",
    editor  = LabelFormatEditor.class,
    expert  = true
  )
  public String getPhysicalTimeFormat() { return super.getPhysicalTimeFormat(); }

  @Override
  public void setPhysicalTimeFormat(String format) { super.setPhysicalTimeFormat(format); }

}
