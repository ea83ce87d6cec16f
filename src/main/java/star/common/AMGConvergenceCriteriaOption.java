/*
 * Choice between two AMG convergence criteria, offered as an enumerated option. Each constant
 * carries a fixed integer value and a display name fetched from the localizer by the constant's
 * name when the constant is created. Unlike several sibling options, it has no deprecated int
 * constants.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AMGConvergenceCriteriaOption extends EnumeratedOption<AMGConvergenceCriteriaOption.Type> {

  public enum Type implements Localizable, SerializableEnum {
    @StarField("CCM+ original") CCMPLUS(0),
    @StarField("Combined Geometric") COMBINED(1);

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

  public AMGConvergenceCriteriaOption(ClientServerObjectKey key) {
    super(key);
  }
}
