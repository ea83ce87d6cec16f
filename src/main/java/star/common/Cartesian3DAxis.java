package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * This class represents a Cartesian axis
 * 
 */
@StarBean(display = "Axis", hint = "Cartesian Axis")
public class Cartesian3DAxis extends Axis
{
  private static final String POSITION_TAG = "Position";

  /** 
   * Constructs a Cartesian3DAxis
   * 
   * @param key The object key
   */
  public Cartesian3DAxis(ClientServerObjectKey key)
  {
    super(key);
  }

  /** 
   * The positions a 3D Cartesian axis can take.
   * 
   */
  public static enum Position implements Localizable, SerializableEnum
  {
    /**
     * getValue exposes these numbers (0 to 5), so they must stay fixed even if constants are
     * reordered.
     */
    @StarField("XLower")
    XLower(0), 
    @StarField("XUpper")
    XUpper(1),
    @StarField("YLower")
    YLower(2),
    @StarField("YUpper")
    YUpper(3),
    @StarField("ZLower")
    ZLower(4),
    @StarField("ZUpper")
    ZUpper(5);

    private final int _value;
    private final String _presentationName;

    private Position(int value)
    {
      _value = value;
      // Each StarField key must equal the constant name, because the lookup uses name().
      _presentationName = Localizer.getField(name());
    }

    public int getValue()
    {
      return _value;
    }

    public String getPresentationName()
    {
      return _presentationName;
    }
  }

  /** 
   * Retrieves the enum associated to the position of this axis
   * 
   * @return The enum associated to the position
   */
  @StarBeanProperty(display = "Position", hint = "Axis position.", readOnly = true, expert = true)
  public Position getPosition()
  {
    return getEnum(POSITION_TAG, Position.class);
  }

  /** 
   * Sets the enum associated to the position of this axis
   * 
   * @param position The new axis position enum for this axis
   */
  public void setPosition(Position position)
  {
    set(POSITION_TAG, position);
  }

  boolean doIsVertical()
  {
    Position position = getPosition();
    // Only YLower and YUpper count as vertical; an unset position gives false.
    return position == Position.YLower || position == Position.YUpper;
  }

  void doSetVertical(boolean vertical)
  {
    // True sets YLower and false sets XLower, so a later doIsVertical matches the flag.
    setPosition(vertical ? Position.YLower : Position.XLower);
  }
}
