/*
 * Chooses the relaxation scheme the AMG solver uses: Gauss-Seidel, Jacobi or ILU, plus three
 * deprecated Gauss-Seidel variants kept as constants. Each constant carries a fixed integer and a
 * localized display name, and matching deprecated int constants exist for integer-based callers.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AMGSmootherOption extends EnumeratedOption<AMGSmootherOption.Type> {
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Gauss-Seidel") GAUSS_SEIDEL(0),
    @StarField("Jacobi") JACOBI(1),
    /**
     * ILU has value 5 while the deprecated variants below hold 2 to 4, so the values do not follow
     * declaration order; identify a constant by its value, not its ordinal.
     */
    @StarField("ILU") ILU(5),
    @StarField("Forward GS") @Deprecated GS_FORWARD(2),
    @StarField("Backward GS") @Deprecated GS_BACKWARD(3),
    @StarField("Modified GS") @Deprecated GS_MODIFIED(4);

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

  @Deprecated static public final int GAUSS_SEIDEL = 0;
  @Deprecated static public final int JACOBI = 1;
  @Deprecated static public final int GS_FORWARD = 2;
  @Deprecated static public final int GS_BACKWARD = 3;
  @Deprecated static public final int GS_MODIFIED = 4;
  @Deprecated static public final int ILU = 5;


  public AMGSmootherOption(ClientServerObjectKey key) {
    super(key);
  }
}
