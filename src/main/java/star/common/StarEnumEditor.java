package star.common;

import java.beans.PropertyEditorSupport;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * <b>Deprecated.</b> Property editor mapping string tags to enumerated int values.
 */
@Deprecated
public class StarEnumEditor
extends PropertyEditorSupport
{
  /**
   * These are parallel arrays: _tags[i] is the display text for _opts[i]. Both must have the same
   * length and order.
   */
  String[] _tags;
  int[] _opts;

  /**
   * Constructor.
   */
  public StarEnumEditor(String[] tags, int[] opts)
  {
    _tags = tags;
    _opts = opts;
  }

  /**
   * Returns the string tag array.
   */
  public String[] getTags()
  {
    return _tags;
  }

  @StarField("unknown")
  private static final String UNKNOWN = Localizer.getField("UNKNOWN");

  /**
   * Returns the string tag for the current integer value.
   */
  public String getAsText()
  {
    if (getValue() != null)
    {
      // The value must be an Integer. Where an option value appears more than once, the first
      // matching tag wins.
      int opt = (Integer)getValue();
      for (int i=0; i!=_opts.length; i++)
      {
        if (opt == _opts[i])
          return _tags[i];
      }
    }
    return UNKNOWN;
  }

  /**
   * Sets the integer value matching the given string tag.
   */
  public void setAsText(String text)
    throws java.lang.IllegalArgumentException
  {
    // Matching is exact and case-sensitive. Text with no matching tag leaves the value unchanged
    // and raises no exception.
    for (int i=0; i!=_tags.length; i++)
    {
      if (text.equals(_tags[i]))
      {
        setValue(new Integer(_opts[i]));
        return;
      }
    }
  }
}
