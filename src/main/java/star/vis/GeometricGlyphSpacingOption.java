package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** Describes the glyph spacing to use for a geometric representation.
 */
@StarBean(display="Geometric Spacing", hint="Geometric Spacing")
public class GeometricGlyphSpacingOption extends GlyphSpacingOption
{
  /**
   * The same tag serves as the stored property key and as the property link.
   */
  private final static String LOCATION_TAG="Location";

  /** Constructor.
   *
   * @param key The object key.
  */
  public GeometricGlyphSpacingOption(ClientServerObjectKey key)
  {
    super(key);
  }

  /** Returns whether randomize is activated for this node.
   *
   * @return Returns true if randomize is on, false otherwise.
   * @see  GeometricGlyphSpacingOption#setRandom
  */
  @StarBeanProperty(display="Randomize", hint="Randomly place vectors when On Ratio is greater than 1")
  public boolean getRandom()
  {
    // Randomizing only matters when the on ratio is greater than 1.
    return getBoolean("Random");
  }

  /** Sets whether randomize is activated for this node.
   *
   * @param v Activates randomize if true, deactivates it otherwise.
   * @see  GeometricGlyphSpacingOption#getRandom
  */
  public void setRandom(boolean v)
  {
    set("Random", v);
  }

  /** Return the on ratio option for the node.
   *
   * Not all vectors are written. If the on ratio is set to 3, for example, only every third vector is
   * written.
   *
   * @return Returns the on ratio option for the node.
   * @see  GeometricGlyphSpacingOption#setOnRatio
  */
  @StarBeanProperty(display="On Ratio", hint="Filter out vectors")
  public int getOnRatio()
  {
    // An on ratio of 3 keeps every third vector, and 1 keeps them all.
    return getInt("OnRatio");
  }

  /** Sets vector on ratio.
   *
   * Not all vectors are written. If the on ratio is set to 3, for example, only every third vector is
   * written.
   *
   * @param v New vector on ratio.
   * @see  GeometricGlyphSpacingOption#getOnRatio
  */
  public void setOnRatio(int v)
  {
    set("OnRatio", v);
  }

  /** Returns the node's location option.
   *
   * @return Returns the location option for the node.
   * @see  GeometricGlyphSpacingOption#setLocation
  */
  @StarBeanProperty(display="Glyph Location", hint="Location of glyphs on mesh", link=LOCATION_TAG)
  public VectorLocationMode getLocationEnum()
  {
    return getEnum(LOCATION_TAG, VectorLocationMode.class);
  }

  /** Changes the node's location option.
   *
   * @param v New location option for the node.
   * @see  GeometricGlyphSpacingOption#getLocationEnum
  */
  public void setLocation(VectorLocationMode v)
  {
    set(LOCATION_TAG, v);
  }

  @Deprecated
  public int getLocation()
  {
    // The deprecated integer form is the enum element's value.
    return getLocationEnum().getValue();
  }

  @Deprecated
  public void setLocation(int v)
  {
    // The integer is mapped back to a VectorLocationMode element before it is stored.
    setLocation(SerializableEnum.Utils.getElement(VectorLocationMode.class, v));
  }
}
