/*
 * Enumerated option that chooses how a periodic interface's rotation axis is found: the region's
 * reference axis (0) or a specified axis (1). The nested Type enum pairs each choice with a
 * serialized int value and a localized display name. The int constants carry the same numbers.
 * getSelectedInput is overridden only to attach its bean property annotation.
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
 * Interface periodic rotation axis specification.
 */
@StarBean(display="Axis Specification", hint="Periodic axis of rotation specification")
public class InterfaceRotationAxisOption extends EnumeratedOption<InterfaceRotationAxisOption.Type>
{
  /**
   * @deprecated use {@link Type#REGION_REFERENCE_AXIS} instead.
   */
  @Deprecated
  public static final int REGION_REFERENCE_AXIS = 0;
  /**
   * @deprecated use {@link Type#SPECIFIED_AXIS} instead.
   */
  @Deprecated
  public static final int SPECIFIED_AXIS = 1;

  /**
   * Periodic axis of rotation options.
   */
  public enum Type implements Localizable, SerializableEnum
  {
    /**
     * These values must match the int constants above, because code such as the transform
     * specification's isEmpty compares selections against those ints.
     */
    @StarField("Use region's reference axis") REGION_REFERENCE_AXIS(0),
    @StarField("Specify axis") SPECIFIED_AXIS(1);

    private final int value;
    private final String presentationName;

    Type(int value)
    {
      this.value = value;
      // The display name is looked up from the localizer by the constant's name when the enum is
      // initialized.
      presentationName = Localizer.getField(name());
    }

    /**
     * @return This object's associated value.
     */
    @Override
    public int getValue()
    {
      return this.value;
    }

    /**
     * @return This object's presentation name.
     */
    @Override
    public String getPresentationName()
    {
      return this.presentationName;
    }
  }

  public InterfaceRotationAxisOption(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  @StarBeanProperty(display="Method", hint="Periodic axis specification option")
  public EnumeratedOptionInput<Type> getSelectedInput()
  {
    return super.getSelectedInput();
  }
}
