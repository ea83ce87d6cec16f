/*
 * Lists the hardcopy file formats. Each constant pairs a fixed integer used for serialization with
 * a file extension and a display name looked up from the localizer.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum PlotExportHardcopyFileFormat implements Localizable, SerializableEnum
{

  @StarField("PNG files (*.png)")
  PNG(0, "png"),
  @StarField("JPEG files (*.jpg)")
  JPG(1, "jpg"),
  @StarField("PDF files (*.pdf)")
  PDF(2, "pdf");

  private final int value;
  private final String presentationName;

  private final String extension;


  PlotExportHardcopyFileFormat(int value, String extension)
  {
    this.value = value;
    this.extension = extension;
    // Resolved once per constant at construction, keyed by name(); for example, PNG passes "PNG".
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

  public String getExtension()
  {
    return extension;
  }
}
