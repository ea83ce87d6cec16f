/*
 * Lists the file formats a plot can be written to, each pairing a serialized int value with a file
 * extension and a localized display name. PS and EPS are deprecated but keep their place in the
 * value sequence.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum PlotHardcopyFormat implements Localizable, SerializableEnum
{
  @StarField("png")
  PNG(0, "png"),

  @StarField("jpg")
  JPG(1, "jpg"),

  @Deprecated
  @StarField("ps")
  PS(2, "ps"),

  @StarField("pdf")
  PDF(3, "pdf"),

  @Deprecated
  @StarField("eps")
  EPS(4, "eps"),

  @StarField("csv")
  CSV(5, "csv"),

  /**
   * Values run from 0 to 6 in declaration order, and getValue returns them for serialization.
   */
  @StarField("sce")
  SCE(6, "sce");

  //---------------------------------------------------
  //Attributes
  //---------------------------------------------------

  private final int value;
  private final String presentationName;
  private final String extension;

  //---------------------------------------------------
  //Constructors
  //---------------------------------------------------

  PlotHardcopyFormat(int value, String extension)
  {
    this.value = value;
    this.extension = extension;
    // Looks up the display name by the constant's name, e.g. "PDF", once when the constant is
    // built rather than on each call.
    this.presentationName = Localizer.getField(this.name());
  }

  //---------------------------------------------------
  //Accessors
  //---------------------------------------------------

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

  /**
   * Returns the extension without a leading dot, e.g. "png" for PNG.
   */
  public String getExtension()
  {
    return extension;
  }
}
