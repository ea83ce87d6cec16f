package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
  * Extension of SymbolStyle that exposes the deprecated 'Spacing'
  * property.
 */
@StarBean(display="Symbol Style", hint="Symbol color, shape, and size")
public class SymbolStyleWithSpacing extends SymbolStyle
{

  /**
   * Same name as SymbolStyleKey.Spacing; unlike the base class, the value is stored and read back.
   */
  private static final String SPACING = "Spacing";
  private static final int MIN_SYMBOL_SPACING = 1;


  public SymbolStyleWithSpacing(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
    * Gets the spacing property (int).

    */
  @Override
  @StarBeanProperty(display="Spacing", hint="Set symbol occurrence frequency.")
  @StarBeanBounded(min=MIN_SYMBOL_SPACING)
  public int getSpacing()
  {
    // Bounded below by 1 only; no upper bound is declared.
    return getInt(SPACING);
  }

  /**
    * Sets the spacing property (int) to a new value.

    */
  @Override
  public void setSpacing(int space)
  {
    set(SPACING, space);
  }

}
