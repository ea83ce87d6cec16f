/*
 * Image formats offered for hardcopy export. Each constant carries a serialized integer, a file
 * extension without the dot, and a display name localized by constant name when the constant is
 * created. SceneExportSettings uses getExtension to name its output files, so TIFF produces ".tif"
 * files.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SceneExportHardcopyFileFormat implements Localizable, SerializableEnum {
  @StarField("PNG files (*.png)")
  PNG(0, "png"),
  @StarField("JPEG files (*.jpg)")
  JPG(1, "jpg"),
  @StarField("TIFF files (*.tif)")
  TIFF(2, "tif"),
  @StarField("PNM files (*.pnm)")
  PNM(3, "pnm"),
  @StarField("Windows Bitmap files (*.bmp)")
  BMP(4, "bmp"),
  @StarField("PostScript files (*.ps)")
  PS(5, "ps");

  /**
   * Integer exposed through getValue; here it runs 0 to 5 in declaration order.
   */
  private final int value;
  private final String presentationName;
  private final String extension;
  
  private SceneExportHardcopyFileFormat(int value, String extension) {
    this.value = value;
	this.extension = extension;
    // The localized field is looked up by the constant's name, for example "JPG".
    presentationName = Localizer.getField(name());
  }

  @Override public int getValue() { return value; }
  @Override public String getPresentationName() { return presentationName; }

  public String getExtension() { return extension; }
}
