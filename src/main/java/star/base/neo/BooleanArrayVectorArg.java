package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Get the booleans from the vector in a string
 * 
 */
public class BooleanArrayVectorArg extends VectorArgument {

  /**
   * Constructor given a collection of booleans array
   * 
   * @param items boolean arrays
   */
  public BooleanArrayVectorArg(Collection items) {
    super(items, "BooleanArrayVector", "boolean []");
  }

  /**
   * Get the elements of the vector in a string
   */
  @Override
  protected String getElements() {
    // Produces text such as "{true,false},{true}". An empty array gives "{}", and an empty
    // collection gives "".
    String asString = new String();
    for (Iterator i = _items.iterator(); i.hasNext();) {
      Boolean[] dArray = (Boolean[])i.next();
      asString += "{";
      for (int index = 0; index < dArray.length; index++) {
        asString += dArray[index];
        if (index != dArray.length - 1) {
          asString += ",";
        }
      }
      asString += "}";
      if (i.hasNext())
        asString += ",";
    }
    return asString;
  }
}
