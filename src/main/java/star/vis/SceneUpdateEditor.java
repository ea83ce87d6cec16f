package star.vis;

import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * PropertyEditor for SceneUpdate.
 *
 */
public class SceneUpdateEditor extends NodePropertyEditorSupport
{
  @StarField("True") private final static String TRUE_TAG = Localizer.getField("TRUE_TAG");
  @StarField("False") private final static String FALSE_TAG = Localizer.getField("FALSE_TAG");

  /**
   * Index 0 holds the True label and index 1 the False label. getTags() returns this same array as
   * the offered choices.
   */
  private final String[] _trueFalseMap = {TRUE_TAG, FALSE_TAG};

  @Override
  public String[] getTags()
  {
    return this._trueFalseMap;
  }

  /**
   * Get value as text.
   */
  @Override
  public String getAsText()
  {
    return this._trueFalseMap[ ((Boolean)this.getValue()) ? 0 : 1 ];
  }

  /**
   * Set text as value.
   *
   * @param text
   */
  @Override
  public void setAsText(String text) throws IllegalArgumentException
  {
    if (this._trueFalseMap[0].equals(text))
    {
      setValue(Boolean.TRUE);
    }
    else if (this._trueFalseMap[1].equals(text))
    {
      setValue(Boolean.FALSE);
    }
    else
    {
      // Text matching neither localized label is rejected. That includes null, which fails both
      // equals checks.
      throw new IllegalArgumentException();
    }
  }
}
