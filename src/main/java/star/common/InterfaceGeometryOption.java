/*
 * Chooses whether interface geometry comes from boundaries or from contacts, as a flexible
 * enumerated option over the two-value Type enum. The getSelectedInput override only adds the
 * Geometry label and hint before delegating.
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
 * Specify source of interface geometry
 */
@StarBean(display = "Geometry",
          hint = "Specify source of interface geometry")
public class InterfaceGeometryOption
  extends FlexibleEnumeratedOption<InterfaceGeometryOption.Type>
{

  /**
   * Deprecated codes equal the Type values: BOUNDARIES is 0 and CONTACTS is 1.
   */
  @Deprecated
  public static final int BOUNDARIES = 0;
  @Deprecated
  public static final int CONTACTS = 1;

  public enum Type
    implements Localizable, SerializableEnum
  {
@StarField("Boundaries")
    BOUNDARIES(0),
    @StarField("Contacts")
    CONTACTS(1),
    ;

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // Each constant's presentation name is fetched once, by its name, when the enum loads.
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

  public InterfaceGeometryOption(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return the interface geometry option
   */
  @Override
  @StarBeanProperty(display = "Geometry",
      hint = "Specify source of interface geometry")
  public EnumeratedOptionInput<Type> getSelectedInput()
  {
    return super.getSelectedInput();
  }

}
