/*
 * Switches AMG correction scaling off or into automatic mode. The constant named ENABLED carries
 * the label Auto. Both constants carry a fixed integer value and a display name fetched once from
 * the localizer, and the deprecated int constants repeat those values.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class AMGScalingOption extends FlexibleEnumeratedOption<AMGScalingOption.Type> {
  public enum Type implements Localizable, SerializableEnum {
    @StarField("Disabled") DISABLED(0),
    @StarField("Auto") ENABLED(1);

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

  @Deprecated static public final int DISABLED = 0;

  @Deprecated static public final int ENABLED = 1;

  public AMGScalingOption(ClientServerObjectKey key) {
    super(key);
  }
}
