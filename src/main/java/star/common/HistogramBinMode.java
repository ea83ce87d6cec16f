/*
 * Lists the two histogram binning modes, each pairing a fixed integer code with a localized
 * display name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum HistogramBinMode
  implements Localizable, SerializableEnum
{
  @StarField("Manual") MANUAL(0), @StarField("Auto") AUTO(
    1);

  private final int value;

  private final String presentationName;

  HistogramBinMode(int value) {
    this.value = value;
    // The name is looked up once per constant, keyed by the constant's own name, when the enum
    // class loads.
    this.presentationName = Localizer.getField(this.name());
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
