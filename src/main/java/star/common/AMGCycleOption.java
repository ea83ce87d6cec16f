/*
 * Enumerated option that selects the AMG cycle shape: F, V, W or flexible. Each constant pairs a
 * fixed integer with a localized name, and deprecated int constants repeat the same numbers for
 * integer-based callers.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AMGCycleOption extends EnumeratedOption<AMGCycleOption.Type> {
  public enum Type implements Localizable, SerializableEnum {
    @StarField("F Cycle") F_CYCLE(0),
    @StarField("V Cycle") V_CYCLE(2),
    @StarField("W Cycle") W_CYCLE(3),
    /**
     * The integer, not the declaration order, identifies a cycle: FLEX_CYCLE is declared last, so
     * its ordinal is 3, yet its value is 1.
     */
    @StarField("Flex Cycle") FLEX_CYCLE(1);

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

  @Deprecated static public final int F_CYCLE = 0;

  @Deprecated static public final int V_CYCLE = 2;

  @Deprecated static public final int W_CYCLE = 3;

  @Deprecated static public final int FLEX_CYCLE = 1;


  public AMGCycleOption(ClientServerObjectKey key) {
    super(key);
  }
}
