/*
 * Option choosing on which inner iteration an update happens: the first, the last, or every one.
 * It uses the nested Type enum with codes 1 to 3.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class InnerIterationUpdateScheduleOption
  extends EnumeratedOption<InnerIterationUpdateScheduleOption.Type>
{

  /**
   * Deprecated codes start at 1, not 0, and equal the Type values: FIRST is 1, LAST is 2 and EVERY
   * is 3.
   */
  @Deprecated
  public static final int FIRST = 1;
  @Deprecated
  public static final int LAST = 2;
  @Deprecated
  public static final int EVERY = 3;

  public enum Type
    implements Localizable, SerializableEnum
  {
@StarField("First iteration")
    FIRST(1),
    @StarField("Last iteration")
    LAST(2),
    @StarField("Every iteration")
    EVERY(3),
    ;

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // Each constant's display text is resolved once from its name through the localizer.
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue()
    {
      return value;
    }
    @Override
    public String getPresentationName()
    {
      return presentationName;
    }
  }

  public InnerIterationUpdateScheduleOption(ClientServerObjectKey key)
  {
    super(key);
  }

}
