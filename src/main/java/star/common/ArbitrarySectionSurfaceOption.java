package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Indicates whether the parent ArbitrarySectionSurface defines the arbitrary
 * surface section from geometry objects attached to the part or from a file.
 */
public class ArbitrarySectionSurfaceOption extends EnumeratedOption<ArbitrarySectionSurfaceOption.Type> {
  /**
   * The arbitrary section will be created from an input file
   */
  @Deprecated
  public static final int FILE = 0;

  /**
   * The arbitrary section will be created from the part's surfaces.
   */
  @Deprecated
  public static final int PART_SURFACES = 1;

  public static enum Type implements Localizable, SerializableEnum {

    /**
     * These numbers are the values getValue returns and must match the deprecated ints above.
     */
    @StarField("File") FILE(0),
    @StarField("Part Surfaces") PART_SURFACES(1);

    private final int value;

    private final String presentationName;

    Type(int v)
    {
      value = v;
      // Resolved once per constant, keyed by the constant's name.
      presentationName = Localizer.getField(name());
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

  /**
   * Constructor passing the serialization key to the superclass.
   * @param key the serialization key
   */
  public ArbitrarySectionSurfaceOption(ClientServerObjectKey key)
  {
    super(key);
  }
}
