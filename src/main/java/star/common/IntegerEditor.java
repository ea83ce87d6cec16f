/*
 * Property sheet editor for integer values, built on the slider in-place editor and paired with an
 * integer text field.
 */
package star.common;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.base.neo.NeoIntegerField;

/**
 * Editor for the <vocab:link nodeid="Integer Value">Integer Value</vocab:link> property sheet.
 */
public class IntegerEditor
  extends NumberEditor<Integer>
{
  @Override
  protected InplaceEditor createInplaceEditor()
  {
    return new AbstractSliderInplaceEditor()
    {
      @Override
      protected Integer fromSliderValue(double value)
      {
        // Slider positions are doubles and are rounded to the nearest integer; Math.round rounds
        // halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        return (int) Math.round(value);
      }

      @Override
      protected NeoIntegerField createTextField()
      {
        return new NeoIntegerField();
      }

      
    };
  }
}
