/*
 * Gives VectorArgument the elements as text: each Double[] becomes its values joined by commas
 * inside braces, and rows are joined by commas. [[1, 2], [3]] gives "{1.0,2.0},{3.0}".
 */
package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

public class DoubleArrayVectorArg extends VectorArgument {

  public DoubleArrayVectorArg(final Collection items) {
    super(items, "DoubleArrayVector", "double []");
  }

  @Override
  protected String getElements() {
    String asString = new String();
    for (final Iterator i = _items.iterator(); i.hasNext();) {
      final Double[] dArray = (Double[]) i.next();
      asString += "{";
      for (int index = 0; index < dArray.length; ++index) {
        asString += dArray[index];
        if (index != dArray.length - 1) {
          asString += ",";
        }
      }
      asString += "}";
      if (i.hasNext()) {
        asString += ",";
      }
    }
    return asString;
  }
}
