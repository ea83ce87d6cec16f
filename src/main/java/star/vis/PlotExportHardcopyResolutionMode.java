/*
 * Chooses whether hardcopy size comes per plot or from a fixed resolution. Each constant carries
 * an integer used for serialization and a localized display name resolved at construction.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum PlotExportHardcopyResolutionMode implements Localizable, SerializableEnum
{
  @StarField("Per Plot")
  PER_PLOT(0),
  @StarField("Fixed")
  FIXED(1);

  private final int value;
  private final String presentationName;


  PlotExportHardcopyResolutionMode(int value)
  {
    this.value = value;
    this.presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue()
  {
    return value;
  }

  @Override
  public String getPresentationName()
  {
    return presentationName;
  }
}
