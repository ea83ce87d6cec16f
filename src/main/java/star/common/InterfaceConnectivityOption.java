/*
 * Selects how an interface's sides are connected, from imprinted and mapped, through three
 * connect-average variants, to conformal, using the nested Type enum. The selected input getter is
 * overridden only to label the property and delegates to the parent.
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
 * Interface connectivity option
 */
@StarBean(display = "Connectivity",
          hint = "Interface connectivity option")
public class InterfaceConnectivityOption
  extends EnumeratedOption<InterfaceConnectivityOption.Type>
{

  /**
   * Deprecated codes match the Type values 0 to 4 in the same order.
   */
  @Deprecated
  public static final int IMPRINTED = 0;
  @Deprecated
  public static final int MAPPED = 1;
  @Deprecated
  public static final int CONNECT_AVERAGE_MIXING_PLANE = 2;
  @Deprecated
  public static final int CONNECT_AVERAGE_BLOWER = 3;
  @Deprecated
  public static final int CONNECT_AVERAGE_NETWORK = 4;
  
  public enum Type
    implements Localizable, SerializableEnum
  {
@StarField("Imprinted")
    IMPRINTED(0),
    @StarField("Mapped")
    MAPPED(1),
    @StarField("Connect Average: Mixing Plane")
    CONNECT_AVERAGE_MIXING_PLANE(2),
    @StarField("Connect Average: Blower")
    CONNECT_AVERAGE_BLOWER(3),
    @StarField("Connect Average: Network")
    CONNECT_AVERAGE_NETWORK(4),
    /**
     * CONFORMAL, with code 5, has no matching deprecated int constant, unlike the other five
     * entries.
     */
    @StarField("Conformal")
    CONFORMAL(5),
    ;

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // Each constant's display text is fetched once from its name when the enum loads.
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

  public InterfaceConnectivityOption(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the selected interface connectivity option
   */
  @Override
  @StarBeanProperty(display = "Connectivity",
      hint = "Connectivity options available for an interface with a given topology and type")
  public EnumeratedOptionInput<Type> getSelectedInput()
  {
    return super.getSelectedInput();
  }
}
