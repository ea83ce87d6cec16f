package star.common;

import java.awt.Font;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.graph.IModel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 *
 * Instances of this class represent axis titles.
 */
@StarBean(display = "Title", hint = "Title placement and text")
public class AxisTitle extends ClientServerObject
  implements IModel
{
  /**
   * These names are what getKeys reports. They are not the strings passed to get and set below, so
   * a stored property such as TextLocked has no entry here.
   */
  public enum AxisTitleKey
  {
    Rotation,
    Visible,
    Text,
    Font,
    AutoUpdate
  }

  @Override
  public Object[] getKeys()
  {
    return AxisTitleKey.values();
  }

  /**
   * Key for visibility flag
   */
  private final static String VISIBLE = "Visible";
  
  /**
   * Key for string Axis contents
   */
  private final static String TEXT = "Text";
  /**
   * Written by setText as well as setTextLocked. The deprecated AutoUpdate property is stored only
   * as the inverse of this flag.
   */
  private final static String TEXT_LOCKED = "TextLocked";
  
  /**
   * Key for rotation angle object
   */
  private final static String ROTATION_ANGLE = "RotationOption";

  /**
   * Key for string font type
   */
  private final static String FONT = "Font";

  /**
   * Constructor from Remote Object
   */
  public AxisTitle(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Query if title is visible
   */
  @StarBeanProperty(display = "Visible", hint = "Toggle title visibility.")
  public boolean getVisible()
  {
    return getBoolean(VISIBLE);
  }

  /**
   * Toggle title visibility.
   *
   * @param visible
   */
  public void setVisible(boolean visible)
  {
    set(VISIBLE, visible);
  }

  /**
   * Returns the text of the title.
   *
   * @return string object
   */
  @StarBeanProperty(display = "Title", hint = "Define the title's text.")
  public String getText()
  {
    return getString(TEXT);
  }

  /**
   * Sets the text of the title. Note: this also 'locks' the axis title, i.e.
   * it won't change as plot object bindings change until setAutoUpdate is
   * switched on.
   *
   * @param text
   */
  public void setText(String text)
  {
    // The lock is stored without notification and announced by its own event before the text is
    // set, so listeners reacting to the text change already see the title locked.
    setSilently(TEXT_LOCKED, true);
    firePropertyChange(TEXT_LOCKED);
    set(TEXT, text);
  }

  @StarBeanProperty(display = "Lock Title Name", hint = "Lock the title to the currently assigned text.")
  public boolean getTextLocked()
  {
    return getBoolean(TEXT_LOCKED);
  }

  public void setTextLocked(boolean flag)
  {
    set(TEXT_LOCKED, flag);
  }

  /**
   * Returns the rotation angle for the axis title.
   *
   * @return The rotation angle.
   */
  @StarBeanProperty(display = "Rotation", hint = "Angle of the axis title.")
  public EnumeratedOptionInput getRotationOptionInput()
  {
    // Rotation is held by the RotationOption child rather than by a value on this title.
    return getRotationOption().getSelectedInput();
  }

  public void setRotationOptionInput(EnumeratedOptionInput newValue)
  {
    getRotationOption().setSelectedInput(newValue);
    // The child is changed directly, so this event is what tells observers of the title that the
    // rotation moved.
    firePropertyChange(ROTATION_ANGLE);
  }

  public RotationOption getRotationOption()
  {
    return (RotationOption) getClientServerObject(ROTATION_ANGLE);
  }

  /**
   * Returns the font used for the axis title.
   *
   * @return The font object.
   */
  @StarBeanProperty(display = "Font", hint = "Title font", expert = true)
  public Font getFont()
  {
    return getFont(FONT);
  }

  /**
   * Sets the font used for the axis title.
   *
   * @param font The font.
   */
  public void setFont(Font font)
  {
    set(FONT, font);
  }

  /**
   * This object has no directly visible children when in "isEmpty" state.
   */
  @Override
  public Collection<Object> getChildren()
  {
    // Always empty, matching isEmpty returning true, so the rotation option is never listed as a
    // child.
    Vector<Object> keys = new Vector<Object>();
    return keys;
  }

  /**
   * bean case symbol accessor
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the current rotation option is journaled through its accessor. Any
    // other child takes the superclass text, and the prefix built above is dropped.
    if (child == getRotationOption())
    {
      j += "getRotationOption()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public boolean isEmpty()
  {
    return true;
  }

  // Deprecated methods
  // ------------------
  /**
   * Retained for journal read back compatibility
   */
  @Deprecated
  public boolean getAutoUpdate()
  {
    // AutoUpdate has no storage of its own. true means the text is not locked.
    return !getTextLocked();
  }

  /**
   * Retained for journal read back compatibility
   *
   * @param autoUpdate
   */
  @Deprecated
  public void setAutoUpdate(boolean autoUpdate)
  {
    setTextLocked(!autoUpdate);
  }

  /**
   * Retained for journal read back compatibility
   */
  @Deprecated
  public int getRotation()
  {
    // Selections 0 to 3 map to the same int. Any other selection reports 4.
    switch (getRotationOption().getSelected())
    {
    case RotationOption.ZERO_DEGREES:
      return RotationOption.ZERO_DEGREES;

    case RotationOption.NINETY_DEGREES:
      return RotationOption.NINETY_DEGREES;

    case RotationOption.ONE_EIGHTY_DEGREES:
      return RotationOption.ONE_EIGHTY_DEGREES;

    case RotationOption.TWO_SEVENTY_DEGREES:
      return RotationOption.TWO_SEVENTY_DEGREES;
    }

    return 4;

  }

  /**
   * Retained for journal read back compatibility
   *
   * @param option
   */
  @Deprecated
  public void setRotation(int option)
  {
    // Any value other than 1, 2 or 3, including 0, 4 and negatives, selects 0.
    switch (option)
    {
    case RotationOption.NINETY_DEGREES:
      getRotationOption().setSelected(RotationOption.NINETY_DEGREES);
      break;

    case RotationOption.ONE_EIGHTY_DEGREES:
      getRotationOption().setSelected(RotationOption.ONE_EIGHTY_DEGREES);
      break;

    case RotationOption.TWO_SEVENTY_DEGREES:
      getRotationOption().setSelected(RotationOption.TWO_SEVENTY_DEGREES);
      break;

    default:
      getRotationOption().setSelected(RotationOption.ZERO_DEGREES);
      break;
    }
  }

  /**
   * Retained for read back compatibility
   *
   * @param placement
   */
  @Deprecated
  public void setPlacement(int placement)
  {
    // Throws ClassCastException if the parent is not an Axis.
    if (getParentAxis().isVertical())
    {
      getVerticalAxisTitlePlacement().setPlacement(placement);
    }
    else
    {
      getHorizontalAxisTitlePlacement().setPlacement(placement);
    }
  }

  @Deprecated
  public Axis getParentAxis()
  {
    return (Axis) getParent();
  }

  /**
   * Retained for read back compatibility
   */
  @Deprecated
  public HorizontalAxisTitlePlacement getHorizontalAxisTitlePlacement()
  {
    // A new wrapper is built on every call, so two calls never return the same instance.
    return new HorizontalAxisTitlePlacement(this);
  }

  /**
   * Retained for read back compatibility
   */
  @Deprecated
  public VerticalAxisTitlePlacement getVerticalAxisTitlePlacement()
  {
    return new VerticalAxisTitlePlacement(this);
  }

}
