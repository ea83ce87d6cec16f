/*
 * Lists the label positions Inset, AsCallout and AutoPlacement, each with a fixed serialized value
 * from 0 to 2 and a localized display name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum LabelPlacement 
  implements Localizable, SerializableEnum {
  @StarField("Inset")
  Inset(0),

  @StarField("As Callout")
  AsCallout(1),

  @StarField("Auto")
  AutoPlacement(2);

  private final int _value;
  private final String _presentationName;

  LabelPlacement(int value) {
    this._value = value;
    // The display name is looked up by the constant's name, so renaming a constant changes its
    // lookup key.
    this._presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue() {
    return _value;
  }

  @Override
  public String getPresentationName() {
    return _presentationName;
  }
}
