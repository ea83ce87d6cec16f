/*
 * Menu item labelled with an object's toString text, keeping the object for getNeoObject.
 */
package star.base.neo;

import javax.swing.JMenuItem;

public class NeoObjectMenuItem extends JMenuItem
{
  private Object _obj = null;

  public NeoObjectMenuItem(Object obj)
  {
    // A null object throws here because its toString is called for the label.
    super(obj.toString());
    _obj = obj;
  }

  public Object getNeoObject()
  {
    return _obj;
  }
}
