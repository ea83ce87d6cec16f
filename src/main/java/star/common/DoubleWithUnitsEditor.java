/*
 * Read-only editor for DoubleWithUnits properties; requesting an in-place editor always throws
 * UnsupportedOperationException.
 */
package star.common;

import org.openide.explorer.propertysheet.InplaceEditor;

public class DoubleWithUnitsEditor
  extends NumberEditor<DoubleWithUnits>
{
  @Override
  protected InplaceEditor createInplaceEditor()
  {
    throw new UnsupportedOperationException("DoubleWithUnitsEditor only supports read-only properties");
  }
}
