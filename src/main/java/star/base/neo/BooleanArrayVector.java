package star.base.neo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Vector of arrays of booleans
 * 
 */
public class BooleanArrayVector extends Vector<Boolean[]> {

  /**
   * Default constructor
   */
  public BooleanArrayVector() {
  }

  /**
   * Constructor with initial capacity
   * 
   * @param initialCapacity the initial capacity
   */
  public BooleanArrayVector(int initialCapacity) {
    super(initialCapacity);
  }

  /**
   * Constructor
   * 
   * @param v the collection to add
   */
  public BooleanArrayVector(Collection v) {
    //  Make an copy of each array to make sure this is not shared with the local client.
    super(v.size());

    // Elements must be Boolean[]; anything else throws ClassCastException. Each array is cloned,
    // and the immutable Boolean values are shared.
    Iterator it = v.iterator();
    while (it.hasNext()) {
      Boolean[] copy = (Boolean[])it.next();
      Boolean[] newCopy = copy.clone();
      addElement(newCopy);
    }
  }

  /**
   * Constructor from a collection
   * 
   * @param v the collection to add
   */
  public BooleanArrayVector(BooleanArrayVector v) {
    // Picked over the Collection overload for a BooleanArrayVector argument, so the array
    // instances are shared, not cloned.
    super(v);
  }

  /**
   * Returns the component of vector at the given position.
   * 
   * @param index position within vector
   * @return the component from the indexed array
   */
  public Boolean[] getComponent(int index) {
    // Returns the stored array itself, so changes to it write through to this vector.
    return get(index);
  }

  /**
   * Sets a component of vector to a copy of the passed array
   * 
   * @param i target element
   * @param v values to be coppied
   */
  public void setComponent(int i, Boolean[] v) {
    // Stored as a clone, so later changes to v do not reach this vector.
    Boolean[] newCopy = v.clone();
    set(i, newCopy);
  }

  /**
   * Constructor from a booleann array
   * 
   * @param matrix array to add
   */
  public BooleanArrayVector(boolean[][] matrix) {
    super(matrix.length);
    for (int i = 0; i != matrix.length; i++) {
      Boolean[] array = new Boolean[matrix[i].length];
      for (int j = 0; j != matrix[i].length; j++) {
        // Each primitive is boxed. No null entries come from this constructor.
        array[j] = matrix[i][j];
      }
      addElement(array);
    }
  }

}
