/*
 * Selects an interface's topology: in place, periodic, repeating or indirect. It is a flexible
 * enumerated option over the nested Type enum. getSelectedInput is overridden only to attach the
 * Topology display and hint, and it returns the parent's result unchanged.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Interface topology
 */
@StarBean(display = "Topology",
          hint = "Interface topology")
public class InterfaceConfigurationOption
  extends FlexibleEnumeratedOption<InterfaceConfigurationOption.Type>
{

  /**
   * Deprecated codes equal the Type values: IN_PLACE is 0, PERIODIC is 1, REPEATING is 2 and
   * INDIRECT is 3.
   */
  @Deprecated
  public static final int IN_PLACE = 0;
  @Deprecated
  public static final int PERIODIC = 1;
  @Deprecated
  public static final int REPEATING = 2;
  @Deprecated
  public static final int INDIRECT = 3;
  
  public enum Type
    implements Localizable, SerializableEnum
  {
@StarField("In-place")
    IN_PLACE(0),
    @StarField("Periodic")
    PERIODIC(1),
    @StarField("Repeating")
    REPEATING(2),
    @StarField("Indirect")
    INDIRECT(3),
    ;

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // The presentation name is resolved once per constant, from the constant's name, through the
      // localizer.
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

  public InterfaceConfigurationOption(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the selected interface topology
   */
  @Override
  @StarBeanProperty(display = "Topology",
      hint = "Interface topology")
  public EnumeratedOptionInput<Type> getSelectedInput()
  {
    return super.getSelectedInput();
  }

}
