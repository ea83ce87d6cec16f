package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Normalization of the values of a plotable monitor. Value 0 means no normalization (see
 * PlotableMonitor.isEmpty); the other values select the manual or the automatic factor.
 */
public class MonitorNormalizeOption extends EnumeratedOption<MonitorNormalizeOption.Type> {

  public enum Type implements Localizable, SerializableEnum {
    @StarField("Off")
    OFF(0),
    @StarField("Manual")
    MANUAL(1),
    @StarField("Automatic")
    AUTO(2);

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

  public MonitorNormalizeOption(ClientServerObjectKey key) {
    super(key);
  }
}
