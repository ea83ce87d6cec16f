/*
 * Selects comparison pairs where one side is only the empty placeholder bean and the other side is
 * a ClientServerObject that is no longer connected, in either orientation.
 */
package star.coremodule.comparetool;

import java.util.function.Predicate;

import star.base.neo.ClientServerObject;
import star.coremodule.comparetool.ui.DiffEmptyBean;

class ComparisonResultsPredicate implements Predicate<ComparisonResults> {

  @Override
  public boolean test(final ComparisonResults pair) {
    final Object one = pair.getOne(), two = pair.getTwo();
    return (isEmpty(one) && isDisconnected(two)) || (isEmpty(two) && isDisconnected(one));
  }

  private boolean isEmpty(final Object o) {
    return o instanceof DiffEmptyBean;
  }

  private boolean isDisconnected(final Object o) {
    return o instanceof ClientServerObject && !((ClientServerObject) o).isConnected();
  }
}
