package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumeration describing the type of output that will be produced as a result
 * of exporting a plot.
 */
public enum PlotExportType implements Localizable, SerializableEnum
{
  /**
   * The int values are what gets serialized, so they must stay stable. PlotExportSettings uses the
   * constant to choose both the listed settings child and the export path.
   */
  @StarField("Hardcopy")
  HARDCOPY(0),
  @StarField("Scene File")
  SCENE_FILE(1),
  @StarField("CSV")
  CSV(2);

  private final int value;
  private final String presentationName;


  PlotExportType(int value)
  {
    this.value = value;
    this.presentationName = Localizer.getField(name());
  }

  /**
   * Return the serialized value.
   *
   * @return The value of this enumeration mapping used for serialization purposes.
   */
  @Override
  public int getValue()
  {
    return value;
  }

  /**
   * Returns the localized presentation name.
   *
   * @return The localized string.
   */
  @Override
  public String getPresentationName()
  {
    return presentationName;
  }
}
