/*
 * Stores the separator used between CSV entries as an enum property. The getter reads it back
 * through getEnum and the setter writes it with set.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "CSV Settings", hint = "Customize export of CSV files")
public class PlotExportCsvSettings extends ClientServerObject
{

  /**
   * Shared key, so the getter and the setter address the same stored property.
   */
  private static final String SEPARATOR_TAG = "Separator";

  public PlotExportCsvSettings(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Separator", hint = "Separator between entries")
  public CsvSeparator getSeparator()
  {
    return getEnum(SEPARATOR_TAG, CsvSeparator.class);
  }

  public void setSeparator(CsvSeparator sep)
  {
    set(SEPARATOR_TAG, sep);
  }
}
