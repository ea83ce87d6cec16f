/*
 * Camera projection choices, perspective or parallel, each with an integer value and a display
 * name localized once at construction; UNSET with value -1 is deprecated.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VisProjectionMode implements Localizable,SerializableEnum
{
  @Deprecated
  @StarField("Unset")
  UNSET(-1),  
  @StarField("Perspective")
  PERSPECTIVE(0), 
  @StarField("Parallel")
  PARALLEL(1);
  
  private final int value;
  private final String presentationName;
  
  VisProjectionMode(int i)
    {
    value = i;
    // The constant's name is the localization key, so renaming a constant changes which text is
    // looked up.
    presentationName = Localizer.getField(name());
    }
  
  public int getValue()
    {
    return value;
    }

  public String getPresentationName()
    {
    return presentationName;
    }
}
