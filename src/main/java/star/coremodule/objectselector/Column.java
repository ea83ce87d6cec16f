package star.coremodule.objectselector;

import star.annotation.Internal;

/**
 *
 * Basic column contract for the derived class
 *
 */
@Internal
public interface Column<K, V> {

  /**
   * @return the name for the column
   */
  String getName();

  /**
   * @return the class definition for the return type of the implementation of {@link #getValue(Object)}
   */
  Class<V> getType();

  /**
   * @param key the key for the item to get the column data from
   * @return the column data for the item, may be the item's key or a derived property
   */
  V getValue(K key);

}
