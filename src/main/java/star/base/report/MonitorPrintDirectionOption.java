/*
 * Enumerated option that picks how monitor values are printed, either horizontally or vertically.
 * Each enum constant carries a fixed integer code and a localized display name, and the deprecated
 * int constants repeat the same codes.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MonitorPrintDirectionOption
  extends EnumeratedOption<MonitorPrintDirectionOption.Type> {

  public static enum Type implements Localizable, SerializableEnum {
    @StarField("Horizontal") HORIZONTAL(0), @StarField("Vertical") VERTICAL(1);

    private final int value;
    private final String presentationName;

    Type(int value) {
      this.value = value;
      // The display name is resolved once, when the enum is initialized, by passing the constant's
      // name to the localizer.
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      // Integer code exposed through SerializableEnum: 0 for horizontal, 1 for vertical, matching
      // the deprecated constants.
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }
  }

  @Deprecated
  public static final int HORIZONTAL = 0;
  @Deprecated
  public static final int VERTICAL = 1;

  public MonitorPrintDirectionOption(ClientServerObjectKey key) {
    super(key);
  }
}
