/*
 * Option selecting where a sample set starts, either from the first sample or at an event, with
 * constants that carry fixed serialized integers and localized names.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SampleSetStartOption extends EnumeratedOption<SampleSetStartOption.Type> {
  /**
   * The integer constants match the enum values: FIRST is 0, like NEVER (shown as First), and
   * EVENT is 1, like Type.EVENT.
   */
  public static final int FIRST = 0;
  public static final int EVENT = 1;

  public SampleSetStartOption(ClientServerObjectKey key) {
    super(key);
  }

  public static enum Type implements Localizable, SerializableEnum {
    @StarField("First") NEVER(0),
    @StarField("Event") EVENT(1);

    private final int _value;
    private final String _presentationName;

    private Type(int value) {
      this._value = value;
      this._presentationName = Localizer.getField(this.name());
    }

    public int getValue() {
      return this._value;
    }

    public String getPresentationName() {
      return this._presentationName;
    }
  }
}
