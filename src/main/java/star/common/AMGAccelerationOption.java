/*
 * Selectable acceleration method for the AMG solver: none, conjugate gradient or BiCGStab. Each
 * enum constant carries the integer value that identifies it and a display name, looked up once
 * from the localizer by the constant's name. The deprecated int fields repeat those integers for
 * callers that still pass plain numbers.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AMGAccelerationOption extends FlexibleEnumeratedOption<AMGAccelerationOption.Type> {
  public enum Type implements Localizable, SerializableEnum {

    @StarField("None") NONE(0),
    @StarField("Conjugate Gradient") CG(1),
    @StarField("Bi Conjugate Gradient Stabilized") BiCGStab(2);

    private final int value;
    private final String presentationName;

    private Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  @Deprecated static public final int NONE = 0;

  @Deprecated static public final int CG = 1;

  @Deprecated static public final int BiCGStab = 2;


  public AMGAccelerationOption(ClientServerObjectKey key) {
    super(key);
  }
}
