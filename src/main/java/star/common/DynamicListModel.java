/*
 * Swing list model whose replace methods clear the list and append the given items in order,
 * firing the usual DefaultListModel events for each step.
 */
package star.common;

import java.util.Vector;

import javax.swing.DefaultListModel;

public class DynamicListModel
        extends DefaultListModel
{
  public void replaceAllElements(Vector newObjects)
  {
    super.removeAllElements();
    for (int i = 0; i < newObjects.size(); i++) {
      super.addElement(newObjects.elementAt(i));
    }
  }

  public void replaceAllElements(Object[] newObjects)
  {
    super.removeAllElements();
    for (int i = 0; i < newObjects.length; i++) {
      super.addElement(newObjects[i]);
    }
  }

  public void replaceAllElementsAsStrings(Object[] newObjects)
  {
    super.removeAllElements();
    for (int i = 0; i < newObjects.length; i++) {
      // A null element throws NullPointerException part way through, after the list has already
      // been emptied.
      super.addElement(newObjects[i].toString());
    }
  }
}
