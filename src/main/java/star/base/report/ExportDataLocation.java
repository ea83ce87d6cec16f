package star.base.report;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Specifies the location where to export data on the part.
 */
public enum ExportDataLocation
  implements Localizable, SerializableEnum
{
  @StarField("Vertex")
  VERTEX(0),
  @StarField("Face")
  FACE(1),
  @StarField("Cell")
  @Deprecated
  CELL(2),
  @StarField("Point")
  @Deprecated
  POINT(3),
  @StarField("Location Size")
  @Deprecated
  LOCATION_SIZE(4);

  /**
   * getValue returns these integers, so each constant keeps its number. The deprecated constants
   * keep theirs too.
   */
  ExportDataLocation(int value)
  {
    this.value = value;
    // The presentation name is looked up once per constant, keyed by the enum name.
    this.presentationName = Localizer.getField(this.name());
  }

  /**
   * Gets an enum value.
   *
   * @return READ ONLY The enum value.
   *
   */
  @Override
  public int getValue()
  {
    return value;
  }
  private final int value;


  /**
   * Returns the presentation name of the option.
   *
   * @return READ ONLY The presentation name String.
   */
  @Override
  public String getPresentationName()
  {
    return this.presentationName;
  }
  private final String presentationName;
}
