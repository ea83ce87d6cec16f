/*
 * Enumerated option that chooses how points are scaled. Each Type constant holds a fixed int value
 * and a localized name that is looked up once, in the constructor, using the constant's name. The
 * deprecated int constants at the end repeat those values: 0, 1 and 2.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.common.EnumeratedOptionInput;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Scale mode", hint = "Scaler scalar mode option for points")
public class ScalarScaleModeOption extends EnumeratedOption<ScalarScaleModeOption.Type>
{
  public static enum Type implements Localizable, SerializableEnum {
    @StarField("Pixels")
    POINT(0),
    @StarField("Scalar")
    SCALAR(1),
    @StarField("Particle Model")
    PARTICLE_MODEL(2);

    private final int value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      // The localization key is the constant's name, such as POINT, not its display text.
      this.presentationName = Localizer.getField(this.name());
    }

    @Override
    public int getValue() {
      return this.value;
    }

    @Override
    public String getPresentationName() {
      return this.presentationName;
    }
  }

  public ScalarScaleModeOption(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * The override only adds the bean property annotations; the selection itself comes from the
   * superclass.
   */
  @Override
  @StarBeanProperty(display = "Scale", hint = "Scaling by point size, independent scalar variable, or according to particle model")
  public EnumeratedOptionInput<ScalarScaleModeOption.Type> getSelectedInput()
  {
    return super.getSelectedInput();
  }

  /** @deprecated */
  @Deprecated
  public static final int POINT = 0;
  /** @deprecated */
  @Deprecated
  public static final int SCALAR = 1;
  /** @deprecated */
  @Deprecated
  public static final int PARTICLE_MODEL = 2;
}
