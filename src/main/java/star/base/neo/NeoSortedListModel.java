package star.base.neo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/**
 * A class which holds a pool of objects which may be sorted in an arbitrary fashion (defaults to alphabetical/numerical order of the objects as strings).
 */
public class NeoSortedListModel extends AbstractListModel implements NeoListModel {

  // The default comparator to use for sorting these items
  // which is alphabetical/numerical order.
  static Comparator DEFAULT_COMPARATOR = new NumericNameComparator();

  // The pool of objects which must follow a particular order among
  // themselves.
  private SortedSet model = null;

  // This hold the contents of the sorted set but references it through
  // an array to support the requirements of NeoListModel (to allow fast
  // access by index)
  private Object[] cachedArray = null;

  /**
   * Construct a sorted list model
   */
  public NeoSortedListModel() {
    // Objects the comparator ranks as equal count as duplicates; only the first one is kept.
    model = Collections.synchronizedSortedSet(new TreeSet(DEFAULT_COMPARATOR));
  }

  /**
   * Construct a sorted list model
   * 
   * @param c
   *          A comparator to use for determining the order of objects in the list
   */
  public NeoSortedListModel(Comparator c) {
    model = Collections.synchronizedSortedSet(new TreeSet(c));
  }

  /**
   * Whenever the state of an underlying object which is being sorted changes, this method should be called to notify the effected listeners that changes have occured.
   * This is to account for the fact that the state of an object may be changed such that the result is what it should normally be sorted below/above other objects
   * that it was sorted with previously.
   */
  public void modelDataChanged() {
    // Every mutation must come through here, or getElementAt and indexOf keep serving the old
    // array.
    cachedArray = null; // invalidate the cached array
    // Reports the whole list as changed, since one change can move any element's position.
    fireContentsChanged(this, 0, model.size());
  }

  /**
   * Returns the number of objects in the pool.
   * 
   * @return the number of objects in the pool.
   */
  @Override
  public int getSize() {
    return model.size();
  }

  /**
   * Returns a reference to the pool in an array.
   * 
   * @return a reference to the pool .
   */
  @Override
  public Object[] toArray() {
    // The cached array itself is returned; writing into it changes what getElementAt returns until
    // the next mutation.
    if (cachedArray == null) {
      // call toArray on the underlying model and save the array
      // to a private field which will be returned on all future requests
      // until the contents change
      cachedArray = model.toArray();
    }
    return cachedArray;
  }

  /**
   * Returns the object at a particular index in the pool.
   * 
   * @param index
   *          index into the pool
   * @return the object at the specified index
   */
  @Override
  public Object getElementAt(int index) {
    // Indexes at or past the size give null instead of an exception.
    if (model.isEmpty() || index >= getSize()) {
      return null;
    }
    // take advantage of toArray which caches the results until a change
    // to the underlying set is made.
    Object[] elementData = toArray();
    return elementData[index];
  }

  /**
   * Returns true if the pool is empty.
   * 
   * @return true if the pool is empty
   */
  @Override
  public boolean isEmpty() {
    return model.isEmpty();
  }

  /**
   * Adds a object to the pool.
   * 
   * @param element
   *          the object to be added
   */
  @Override
  public void add(Object element) {
    // Fires only when the set changed; an object the comparator ranks as already present fires
    // nothing.
    if (model.add(element)) {
      modelDataChanged();
    }
  }

  /**
   * Adds a object to the pool.
   * 
   * @param element
   *          the object to be added
   */
  @Override
  public void addElement(Object element) {
    add(element);
  }

  /**
   * Returns the index of the specified object in the pool.
   * 
   * @param elem
   *          the object to seek
   * @return the specified index
   */
  @Override
  public int indexOf(Object elem) {
    Object[] elementData = toArray();
    int elementCount = elementData.length;
    // Linear scan by equals, not by the comparator, so an object the set considers present can
    // still give -1.
    if (elem == null) {
      for (int i = 0; i < elementCount; i++) {
        if (elementData[i] == null) {
          return i;
        }
      }
    } else {
      for (int i = 0; i < elementCount; i++) {
        if (elem.equals(elementData[i])) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Adds many objects to the pool.
   * 
   * @param elements
   *          the objects to be added
   */
  @Override
  public void addAll(Object[] elements) {
    Collection c = Arrays.asList(elements);
    // Fires a change even when nothing was added; a null array throws NullPointerException.
    model.addAll(c);
    modelDataChanged();
  }

  /**
   * Adds many objects to the pool.
   * 
   * @param c
   *          the objects to be added
   */
  @Override
  public void addAll(Collection c) {
    model.addAll(c);
    modelDataChanged();
  }

  /**
   * Removes many objects from the pool.
   * 
   * @param c
   *          the objects to be removed.
   */
  public void removeAll(Collection c) {
    model.removeAll(c);
    modelDataChanged();
  }

  /**
   * Removes all objects from the pool.
   */
  @Override
  public void clear() {
    model.clear();
    modelDataChanged();
  }

  /**
   * Returns true if the specified object is in the pool.
   * 
   * @param element
   *          the object sought
   * @return a boolean flag representing whether the specified object is in the pool
   */
  @Override
  public boolean contains(Object element) {
    return model.contains(element);
  }

  /**
   * Returns the first object in the pool.
   * 
   * @return the first object in the pool
   */
  public Object firstElement() {
    // Throws NoSuchElementException when the pool is empty, as lastElement does.
    return model.first();
  }

  /**
   * Returns an iterator over the pool.
   * 
   * @return an iterator over the pool
   */
  public Iterator iterator() {
    // Removal through this iterator bypasses modelDataChanged and leaves the cache stale; iterate
    // while holding the set's lock.
    return model.iterator();
  }

  /**
   * Returns the last object in the pool.
   * 
   * @return the last object in the pool
   */
  public Object lastElement() {
    return model.last();
  }

  /**
   * Removes an object from the pool.
   * 
   * @param element
   *          the object to remove
   * @return a boolean result flag representing whether or not the object was successfully removed
   */
  @Override
  public boolean removeElement(Object element) {
    // Null is rejected without touching the set or firing events.
    if (element == null) {
      return false;
    }
    boolean removed = model.remove(element);
    if (removed) {
      modelDataChanged();
    }
    return removed;
  }

  /**
   * Removes all objects from the pool.
   */
  @Override
  public void removeAllElements() {
    clear();
  }

}
