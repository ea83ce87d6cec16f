/*
 * List model whose bulk add methods append each element in order through addElement.
 */
package star.base.neo;

import java.util.Collection;

import javax.swing.DefaultListModel;

public class NeoDefaultListModel extends DefaultListModel implements NeoListModel {
  @Override
  public void addAll( Collection elements ) {
    // Converts the collection to an array and delegates to the array overload.
    addAll(elements.toArray(new Object[] {}));
  }

  @Override
  public void addAll( Object[] elements ) {
    for (Object o : elements) {
      addElement(o);
    }
  }

  @Override
  public void add( Object element ) {
    addElement(element);
  }
}
