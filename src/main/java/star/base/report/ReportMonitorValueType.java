package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.common.FlexibleEnumeratedOption;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Option selecting how a report monitor takes its value; the predicates group the five types so
 * that PartCollocatedValue counts as both a part value and a collocated value.
 */
public class ReportMonitorValueType extends FlexibleEnumeratedOption<ReportMonitorValueType.Type> {

  public ReportMonitorValueType(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * True for PartValue and PartCollocatedValue, and false for every other selection, including a
   * null one.
   */
  public boolean isPartValue() {
    Type type = this.<Type>getSelectedElement();

    return type == Type.PartValue || type == Type.PartCollocatedValue;
  }

  public boolean isCollocatedValue() {
    Type type = this.<Type>getSelectedElement();

    return type == Type.CollocatedValue || type == Type.PartCollocatedValue;
  }

  public boolean isCotemporalValue() {
    Type type = this.<Type>getSelectedElement();

    return type == Type.CotemporalValue;
  }

  /**
   * Each constant carries a fixed serialized integer from 0 to 4 and a localized display name
   * looked up by constant name when the enum initializes.
   */
  public static enum Type implements Localizable, SerializableEnum {
    @StarField("Total Value") TotalValue(0),
    @StarField("Part Value") PartValue(1),
    @StarField("Collocated Value") CollocatedValue(2),
    @StarField("Part Collocated Value") PartCollocatedValue(3),
    @StarField("Co-temporal Value") CotemporalValue(4);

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
