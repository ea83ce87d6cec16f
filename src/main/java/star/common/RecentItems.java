package star.common;

import java.util.stream.Stream;

/**
 * get() gives items most recent first. An item already present is moved to the front, never
 * duplicated.
 */
public interface RecentItems<T> {

  /**
   * Obtain the most recently used items.
   * @return the most recently used items
   */
  public Stream<T> get();

  /**
   * Add an item to the Recent Items Collection. The given item will be added to
   * front of the Collection, if it does not already exist. If it does exist,
   * it will be moved to the front of the collection.
   * @param item The item to add.
   */
  public void add(T item);
  
  /**
   * Remove an item from the Recent Items Collection.
   * @param item The item to remove.
   */
  public void remove(T item);
}
