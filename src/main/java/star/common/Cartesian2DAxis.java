package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A 2D Cartesian axis.
 * 
 */
@StarBean(display = "Axis", hint = "Cartesian Axis")
public class Cartesian2DAxis extends Axis
{
  /**
   * This is the property key for the stored position, shared by getPosition and setPosition.
   */
  private static final String POSITION_TAG = "Position";

  /** 
   * Constructs a Cartesian2DAxis
   * 
   * @param key The object key
   */
  public Cartesian2DAxis(ClientServerObjectKey key)
  {
    super(key);
  }

  /** 
   * The positions a 2D Cartesian axis can take.
   * 
   */
  public static enum Position implements Localizable, SerializableEnum
  {
    /**
     * getValue exposes these numbers (0 to 3), so they must stay fixed even if constants are
     * reordered.
     */
    @StarField("Left")
    Left(0), 
    @StarField("Bottom")
    Bottom(1),
    @StarField("Right")
    Right(2),
    @StarField("Top")
    Top(3);

    private final int _value;
    private final String _presentationName;

    private Position(int value)
    {
      _value = value;
      // The localized name is looked up by the constant's own name when the enum loads, so each
      // StarField key must match its constant.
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
  @StarBeanProperty(display = "Position", hint = "Axis position.", expert = true)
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
    // Only Left and Right count as vertical; Bottom, Top or an unset position give false.
    return position == Position.Left || position == Position.Right;
  }

  void doSetVertical(boolean vertical)
  {
    // A vertical axis always goes to Left and a horizontal one to Bottom; Right and Top are never
    // chosen here.
    if(vertical)
    {
        setPosition(Position.Left);
    }
    else
    {
        setPosition(Position.Bottom);
    }
  }
}
