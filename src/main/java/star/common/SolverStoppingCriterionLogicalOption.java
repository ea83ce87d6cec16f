/*
 * Enumerated option for how criteria combine: OR stops when any criterion is satisfied, AND only
 * when all are. The deprecated int constants, AND 0 and OR 1, match the enum values, so either
 * form names the same option.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SolverStoppingCriterionLogicalOption extends EnumeratedOption<SolverStoppingCriterionLogicalOption.Type> {
  @SuppressWarnings("WeakerAccess")
  @Deprecated
  public static final int AND = 0;
  @SuppressWarnings("WeakerAccess")
  @Deprecated
  public static final int OR = 1;

  public enum Type implements Localizable, SerializableEnum {
    /**
     * Any of the criterion being satisfied will stop the solver.
     */
    @StarField("Or")
    OR(1),
    /**
     * All the criterion need to be satisfied.
     */
    @StarField("And")
    AND(0);

    private final int value;
    private final String presentationName;

    Type(int value) {
      this.value = value;
      // The display name is resolved once per constant, from its name, through the localizer.
      this.presentationName = Localizer.getField(name());
    }

    public int getValue() {
      return value;
    }

    public String getPresentationName() {
      return presentationName;
    }
  }

  public SolverStoppingCriterionLogicalOption(ClientServerObjectKey key) {
    super(key);
  }
}
