package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

//------------------------------------------------------------------------------
/** An enumeration of how the added mean is obtained
*
*/
public enum AddedMean
implements Localizable, SerializableEnum
{
  //============================================================================
  /** Mean calculated by Star-CCM+
  */
  @StarField("Calculated")
  CALC_MEAN(0),

  //============================================================================
  /** Mean defined by the user
  */
  @StarField("User specified")
  USER_MEAN(1);

  /*####################################################
  End of visible fields

  IMPORTANT NOTE : the order of the fields MUST be
  consistent with the ord(s)! Objects are created in the
  order in which they are defined by this enum.
  ####################################################*/

  //============================================================================
  private AddedMean(int value)
  {
    // The numeric values 0 and 1 follow declaration order, as the note above requires. A new
    // constant must keep that sequence.
    _value = value;
    // The presentation name is looked up by constant name once, when the enum class initializes.
    _presentationName = Localizer.getField(name());
  }

  //============================================================================
  @Override
  public int getValue()
  {
    return _value;
  }

  //============================================================================
  /* From Localizable */
  @Override
  public String getPresentationName()
  {
    return _presentationName;
  }

  //============================================================================
  //============================================================================
  private final int _value;
  private final String _presentationName;
}
