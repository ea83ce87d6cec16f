package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A symmetric tensor vector with an arbitrary number of components,
 * defined by the dimension of the tensor.  Only the lower triangular part
 * of the tensor is stored.
 * 
 * 2D symmetric tensors are always represented as 3D. 
 * 
 * Attempts to access the upper triangle will access the lower triangle:
 * one uses one to determine the other:
 *  
 *      T[0][2] == T[2][0]
 * 
 * Methods that add or remove elements are unsupported.  All constructors
 * create copies.
 */
public class SymmetricTensor extends DoubleVector
{
  @StarField("Methods that alter the symmetric tensor are "
             + "unsupported.")
  private final static String UNSUPPORTED_OPERATION_MSG =
                  Localizer.getField("UNSUPPORTED_OPERATION_MSG");


  private static final int MINIMUM_DIMENSION = 2;
  
  /**
   * Holds the dimension as passed, so a 2D tensor keeps 2 here while storing six entries.
   */
  private int dimension;
  

  /** 
   * Creates a tensor of dimension 2 with all entries equal to 0.
   */
  public SymmetricTensor()
  {
    this(2);
  }
  
  /**
   * Creates a tensor with the specified dimension.  Each entry of the tensor
   * is 0.
   * @param dimension The dimension of the tensor. Must be at least 2.
   */
  public SymmetricTensor(int dimension)
  {
    super(capacityForDimension(dimension));
    setDimension(dimension);

    // Fills with zeros up to capacity(), using super.add because this class's add always throws.
    for (int i = 0; i < capacity(); ++i)
    {
      super.add(0.0);
    }
  }

  /** Creates a tensor as a copy of another tensor.
   * @param copy The tensor to copy.
   */  
  public SymmetricTensor(SymmetricTensor copy)
  {
    super(copy);
    setDimension(copy.dimension());
  }

  /** 
   * Creates a tensor with a specified dimension using an 
   * existing Collection of Number elements. The input size must match the
   * required number of entries for a tensor of the given dimension.
   * @param dimension The dimension of the symmetric tensor.
   * @param collection a list of values to initialize the contents of the tensor.
   * @throws IllegalArgumentException if collection.size() is not exactly equal to
   * the number of entries required for the given dimension.
   */
  public SymmetricTensor(int dimension, Collection<? extends Number> collection)
  {
    // isSizeValid runs inside the super call, so a wrong size throws before anything is stored; it
    // returns the size unchanged so it can serve as the argument.
    super(isSizeValid(dimension, collection.size()));
    setDimension(dimension);
    
    for (Number number : collection) {
      // Each value is converted with doubleValue, so a null element throws NullPointerException.
      super.add(number.doubleValue());
    }

  }
  
  /** Creates a symmetric tensor with the supplied dimension from an array of
   * doubles.
   * @param dimension The dimension of the tensor.
   * @param array An array of double values.
   * @throws IllegalArgumentException if the size of the array is not 
   * equal to the tensor size for the given dimension.
   */
  public SymmetricTensor(int dimension, double[] array)
  {
    super(isSizeValid(dimension, array.length));
    setDimension(dimension);

    for (int i = 0; i != array.length; ++i)
    {
      super.add(array[i]);
    }
  }
  
  /** Creates a symmetric tensor with the supplied dimension from an array of
   * floats.
   * @param dimension The dimension of the tensor.
   * @param array An array of float values.
   * @throws IllegalArgumentException if the size of the array is not 
   * equal to the tensor size for the given dimension.
   */
  public SymmetricTensor(int dimension, float[] array)
  {
    super(isSizeValid(dimension, array.length));
    setDimension(dimension);
    
    for (int i = 0; i != array.length; ++i)
    {
      // Each float is widened to double when stored.
      super.add((double) array[i]);
    }
  }

  /**
   * Sets the size to the one required by the specified dimension, padding
   * new elements with val.
   * @param dimension The intended dimension of the tensor.
   * @param val The value used for padding.
   */
  @Override
  public void setSizeWithPad(int dimension, double val) 
  { 
    // The argument is a dimension, not an element count: 3 pads to 6 entries, 4 pads to 10.
    super.setSizeWithPad(capacityForDimension(dimension), val); 
    setDimension(dimension);
  }

  /**
   * Entry count of the lower triangle, n(n+1)/2, with 2 raised to 3: dimension 2 or 3 gives 6,
   * dimension 4 gives 10. Dimensions below 2 throw IllegalArgumentException.
   */
  private static int capacityForDimension(int dimension)
  {
    if (dimension < MINIMUM_DIMENSION)
      throw new IllegalArgumentException(
              "Must have a minimum dimension of 2");

    // stored in 3D
    if (dimension == 2)
      dimension += 1;

    return (dimension * (dimension + 1) / 2);
  }

  private static int isSizeValid(int dimension, int size)
  {
    if (size != capacityForDimension(dimension)) {
      throw new IllegalArgumentException(
              "Dimension and collection size mismatch");
    }
    return size;
  }

  /**
   * @return the order of the tensor.
   */
  public int dimension() { return dimension; }
  
  private void setDimension(int dimension) { this.dimension = dimension; }

  public void replaceAll(Double val) 
  { 
    // Uses set, which keeps the size, so in-place writes are allowed while every size-changing
    // method throws.
    int i;
    final int size = size();
    for (i = 0; i < size; ++i) 
    {
      set(i, val);
    }
  }
  
  public void reset()
  {
    replaceAll(0.0);
  }
  
  /** 
   *  returns the tensor as a vector of doubles, size 
   *  defined by the dimension.
   */
  public Vector<Double> asVector() { return this; }
  
  /**
   * Returns a string of the stored lower triangle, with rows separated
   * by semicolons.
   */
  @Override
  public synchronized String toString()
  {
    // Prints the stored triangle row by row, row i holding i+1 entries: six values print as [a; b,
    // c; d, e, f]. A 2D tensor prints all six stored entries.
    Iterator<Double> iter = iterator();
    if (!iter.hasNext()) { return "[]"; }
    StringBuilder sb = new StringBuilder();
    
    sb.append('[');
    
    for (int i = 0; iter.hasNext(); ++i)  
    {
      for (int j = 0; j <= i; ++j)
      {
        Double e = iter.next();
        sb.append(e);
        if (!iter.hasNext()) 
          return sb.append(']').toString();
        if (j != i)
          sb.append(',').append(' ');
      }
      sb.append(';').append(' ');
    }
    // should never reach
    return "";
  }
  
  /** 
   * @return true if obj is a SymmetricTensor of the same size and all elements
   * are equal 
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof SymmetricTensor)
    {
      SymmetricTensor that = (SymmetricTensor) obj;
      // Tensors with equal entries but different dimensions, such as 2 and 3 with six entries
      // each, are not equal.
      return (this.dimension() == that.dimension() &&
              super.equals(that));
    }
    
    return false;
  }

  /**
   * Returns the matrix entry of the symmetric matrix with the given row
   * and column index.
   * If row < col, the arguments are swapped.
   * @param row row index
   * @param col column index
   */
  public double get(int row, int col)
  {
    return get(getIndex(row, col));
  }
  
  /**
   * Returns the index into the stored lower triangular part of the
   * tensor matrix for row i and column j.
   *  2D: 0-1
   *      1-2
   * 
   *  3D: 0-1-3
   *      1-2-4
   *      3-4-5
   * @param i row index
   * @param j column index
   */
  protected int getIndex(int i, int j)
  {
    // Both indices are checked against the declared dimension, so a 2D tensor reaches only stored
    // entries 0 to 2. A negative or out-of-range index throws IndexOutOfBoundsException.
    Objects.checkIndex(i, dimension);
    Objects.checkIndex(j, dimension);
    
    if (j > i)
    {
      return getIndex(j, i);
    }
    
    // Row i starts at i(i+1)/2, so (2,1) gives 3 + 1 = 4.
    return ((i * (i + 1) / 2) + j);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */  
  @Override
  public synchronized boolean add(Double e)
  {
    // Every size-changing method throws, so the entry count always matches the dimension;
    // constructors get around this with super.add.
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */
  @Override
  public synchronized boolean addAll(Collection<? extends Double> c) 
  { 
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */
  @Override
  public void add(int index, Double element)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */
  @Override
  public synchronized boolean addAll(int index, Collection<? extends Double> c)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */
  @Override
  public synchronized void addElement(Double obj)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */
  @Override
  public void clear()
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not 
   * support mutation
   */
  @Override
  public synchronized void ensureCapacity(int minCapacity) 
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not  
   * support mutation
   */
  @Override
  public synchronized void insertElementAt(Double obj, int index)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not  
   * support mutation
   */
  @Override
  public synchronized Double remove(int index)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not  
   * support mutation
   */
  @Override
  public boolean remove(Object o) 
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not  
   * support mutation
   */
  @Override  
  public synchronized boolean removeAll(Collection<?> c)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);

  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not  
   * support mutation
   */
  @Override
  public synchronized void removeAllElements()
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not
   * support mutation
   */
  @Override
  public synchronized boolean removeElement(Object obj) 
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);

  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not
   * support mutation
   */
  @Override
  public synchronized void removeElementAt(int index) 
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);

  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not
   * support mutation
   */
  @Override
  protected synchronized void removeRange(int fromIndex, int toIndex)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);

  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not
   * support mutation
   */
  @Override
  public synchronized boolean retainAll(Collection<?> c) 
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

  /**
   * @throws UnsupportedOperationException - the SymmetricTensor does not
   * support mutation.
   */
  @Override
  public synchronized void setSize(int newSize)
  {
    throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MSG);
  }

}
