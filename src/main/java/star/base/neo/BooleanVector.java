package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/**
 * Vector of booleans.
 * 
 */
public class BooleanVector extends Vector<Boolean> {

  /**
   * Constructor with a collection of objects
   * 
   * @param v collection of objects
   */
  public BooleanVector(Collection<Boolean> v) {
    super(v);
  }

  /**
   * Constructor with booleans array
   * 
   * @param booleanArray array of booleans
   */
  public BooleanVector(boolean[] booleanArray) {
    super(booleanArray.length);
    // Boxed one by one. The capacity equals the array length, so no resize happens.
    for (int i = 0; booleanArray.length > i; i++) {
      addElement(booleanArray[i]);
    }

  }

  /**
   * Default constructor
   */
  public BooleanVector() {
    super();
  }

  /**
   * Returns the boolean array values
   * 
   * @return the boolean array
   */
  public boolean[] toBooleanArray() {
    // A null element throws NullPointerException when it is unboxed.
    boolean[] booleanArray = new boolean[size()];
    for (int i = 0; i < size(); i++)
      booleanArray[i] = get(i).booleanValue();
    return booleanArray;
  }

}
