package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The file operation in which the file can be used.  Either as an input or output,
 * or both.
 */
public enum FileOperation
  implements Localizable, SerializableEnum
{
  /**
   * INPUT_AND_OUTPUT is 3, which equals INPUT | OUTPUT (1 | 2).
   */
  @StarField("Unknown") 
  UNKNOWN(0),

  @StarField("Input") 
  INPUT(1),

  @StarField("Output") 
  OUTPUT(2),

  @StarField("InputAndOutput") 
  INPUT_AND_OUTPUT(3);

  FileOperation(int value)
  {
    _value = value;
    // The presentation name is looked up from the constant name.
    _presentationName = Localizer.getField(name());
  }

  /**
   * @return the integer value associated with this FileOperation object.
   */
  @Override
  public int getValue()
  {
    return this._value;
  }

  /**
   * @return the presentation name associated with this FileOperation object.
   */
  @Override
  public String getPresentationName()
  {
    return this._presentationName;
  }

  private final int _value;
  private final String _presentationName;
}
