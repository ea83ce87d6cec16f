package star.base.query;

import java.util.EventListener;

import star.annotation.Internal;

/**
 * This interface must be implemented in order to be notified of Predicate tree
 * changes.
 *
 */
@Internal
public interface PredicateTreeListener extends EventListener {

  /**
   * This is invoked when the tree has been changed.
   *
   * @param structureChanged <code>true</code> if the tree structure has
   *          changed
   */
  void predicateTreeChanged(boolean structureChanged);
}
