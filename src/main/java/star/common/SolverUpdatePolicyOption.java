/*
 * Enumerated option for whether a solver updates per iteration or per time step. The deprecated
 * int constants ITERATION 0 and TIME_STEP 1 match the enum values. Each enum constant resolves its
 * display name once, through the localizer, when it is constructed.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SolverUpdatePolicyOption extends EnumeratedOption<SolverUpdatePolicyOption.Type>
{
  @Deprecated
  public static final int ITERATION  = 0;
  @Deprecated
  public static final int TIME_STEP = 1;

  public SolverUpdatePolicyOption(ClientServerObjectKey key) {
    super(key);
  }

  public enum Type implements Localizable, SerializableEnum {
    /**
     * Updates are performed every 'x' iterations.
     */
    @StarField("Iteration")
    ITERATION(0),

    /**
     * Solver is updated every x time step.
     */
    @StarField("Time step")
    TIME_STEP(1);

    private final int value;
    private final String presentationName;

    Type(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(name());
    }

    public int getValue() {
      return value;
    }

    public String getPresentationName() {
      return presentationName;
    }
  }
}
