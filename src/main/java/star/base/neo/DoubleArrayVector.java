/*
 * A Vector of Double arrays. Rows taken from a collection, a double matrix or setComponent are
 * stored as new arrays. The DoubleArrayVector copy constructor and getComponent share the stored
 * arrays themselves.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DoubleArrayVector extends Vector<Double[]> {

  public DoubleArrayVector() {
    super();
  }

  public DoubleArrayVector(final int initialCapacity) {
    super(initialCapacity);
  }

  @SuppressWarnings("rawtypes")
  public DoubleArrayVector(final Collection v) {
    super(v.size());
    final Iterator it = v.iterator();
    while (it.hasNext()) {
      // Each element must be a Double[] or a ClassCastException is thrown. clone() copies the
      // array but not its immutable Double objects.
      final Double[] copy = (Double[]) it.next();
      final Double[] newCopy = copy.clone();
      addElement(newCopy);
    }
  }

  public DoubleArrayVector(final DoubleArrayVector v) {
    super(v);
  }

  public Double[] getComponent(final int index) {
    return get(index);
  }

  public void setComponent(final int i, final Double[] v) {
    final Double[] newCopy = v.clone();
    set(i, newCopy);
  }

  public DoubleArrayVector(final double matrix[][]) {
    super(matrix.length);
    for (int i = 0; i != matrix.length; i++) {
      final Double array[] = new Double[matrix[i].length];
      for (int j = 0; j != matrix[i].length; j++) {
        array[j] = matrix[i][j];
      }
      addElement(array);
    }
  }
}
