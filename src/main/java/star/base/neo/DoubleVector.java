package star.base.neo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class DoubleVector extends Vector<Double> implements PrimitiveConversion<Double> {

  /**
   * Creates an empty DoubleVector
   */
  public DoubleVector() {
    super();
  }

  /**
   * Creates an empty DoubleVector.
   * <p>
   * 
   * @param initialCapacity
   *          Initial size of to which the vector is to be set.
   */
  public DoubleVector(final int initialCapacity) {
    super(initialCapacity);
  }

  /**
   * Creates a DoubleVector from the contents of a {@link Collection}
   * 
   * @param v
   *          the Collection whose contents will be copied into the vector.
   */
  public DoubleVector(final Collection<?> v) {
    // Elements must be Numbers, and each is stored as its double value, so Integer 2 becomes 2.0.
    // A null element throws NullPointerException.
    super(v.size());
    final Iterator<?> it = v.iterator();
    while (it.hasNext()) {
      addElement(new Double(((Number)it.next()).doubleValue()));
    }
  }

  /**
   * Creates a DoubleVector from an already existing DoubleVector.
   * <p>
   * 
   * @param v
   *          The DoubleVector whose contents are to be copied into the new
   *          vector.
   */
  public DoubleVector(final DoubleVector v) {
    super(v);
  }

  /**
   * Convenience method for constructing vectors from array literals. The new
   * DoubleVector contains the elements of the specified array.
   * <p>
   * 
   * @param array
   *          The array of doubles from which the new DoubleVector is constructed.
   */
  public DoubleVector(final double array[]) {
    super(array.length);
    for (int i = 0; i != array.length; i++) {
      addElement(new Double(array[i]));
    }
  }

  /**
   * Convenience method for constructing vectors from array literals. The new
   * DoubleVector contains the elements of the specified array.
   * <p>
   * 
   * @param array
   *          The array of floats from which the new DoubleVector is constructed.
   */
  public DoubleVector(final float array[]) {
    super(array.length);
    for (int i = 0; i != array.length; i++) {
      addElement(new Double(array[i]));
    }
  }

  /**
   * Convenience method for constructing 3D vectors from doubles. The new
   * DoubleVector contains the specified x, y, and z components of the vector.
   * <p>
   * 
   * @param x
   *          The x component of the DoubleVector.
   * @param y
   *          The y component of the DoubleVector.
   * @param z
   *          The z component of the DoubleVector.
   */
  public DoubleVector(final double x, final double y, final double z) {
    super(3);
    addElement(x);
    addElement(y);
    addElement(z);
  }

  /**
   * Returns and individual component of the DoubleVector. The index must range
   * from 0 <= index <= size() - 1 or else a {@link ArrayIndexOutOfBoundsException}
   * will occur.
   * <p>
   * 
   * @param index
   *          Position vector from which the desired numerical value is to be
   *          returned.
   * @return the value of the desired numerical value at the given index of the
   *         DoubleVector.
   */
  public double getComponent(final int index) {
    // Unboxing throws NullPointerException if the slot is null, as it is after a plain setSize().
    final Double d = get(index);
    return d.doubleValue();
  }

  /**
   * Sets an individual component of the DoubleVector. The index must range from
   * 0 <= index <= size() - 1 or else an {@link ArrayIndexOutOfBoundsException}
   * will occur.
   * <p>
   * 
   * @param i
   *          Position at which to set the numerical value of the DoubleVector.
   * @param v
   *          The numerical value with which to set the comopnent of the
   *          DoubleVector at the specified index.
   */
  public void setComponent(final int i, final double v) {
    set(i, new Double(v));
  }

  /**
   * Converts the DoubleVector to an array of doubles.
   * <p>
   * 
   * @return a double array representing the DoubleVector.
   */
  public double[] toDoubleArray() {
    final double[] doubleArray = new double[size()];
    for (int i = 0; i != size(); i++) {
      doubleArray[i] = getComponent(i);
    }
    return doubleArray;
  }

  /**
   * Sets the size of the vector, and padding it with pad as necessary.
   * <p>
   * 
   * @param requiredSize
   *          The desired size of the vector.
   * @param pad
   *          The value used if the size exceeds the current size of the
   *          vector.
   */
  public void setSizeWithPad(final int requiredSize, final double pad) {
    final int currentSize = size();
    // setSize() fills new slots with null, and the loop then replaces them with pad. Shrinking
    // just truncates. For example, [1.0, 2.0] with size 4 and pad 0 gives [1.0, 2.0, 0.0, 0.0].
    setSize(requiredSize);
    if (currentSize < size()) {
      for (int i = currentSize; i < size(); i++) {
        set(i, pad);
      }
    }
  }

  /**
   * fmt is applied to each component with Locale.US, so the decimal separator is always a dot. For
   * example, "%.2f" on [1, 2.5] gives "[1.00, 2.50]", and an empty vector gives "[]".
   */
  public String sprintf(final String fmt) {
    final StringBuffer buf = new StringBuffer();
    String sep = "[";
    for (int i = 0; i != size(); i++) {
      buf.append(sep);
      buf.append(String.format(Locale.US, fmt, getComponent(i)));
      sep = ", ";
    }
    buf.append("]");
    return buf.toString();
  }

  /**
   * Brackets, blanks, commas, semicolons, newlines and tabs all act as separators anywhere in s.
   * So "[1, 2; 3]" gives [1.0, 2.0, 3.0], and an empty string gives an empty vector. Any other
   * token must parse as a double, or NumberFormatException is thrown.
   */
  public static DoubleVector valueOf(final String s) throws NumberFormatException {
    final DoubleVector dv = new DoubleVector();
    final StringTokenizer tuk = new StringTokenizer(s, "[] ,;\n\t", false);
    while (tuk.hasMoreTokens()) {
      dv.add(new Double(tuk.nextToken()));
    }
    return dv;
  }

  @Override
  public DoubleVector valueOfString(final String s) {
    return valueOf(s);
  }
}
