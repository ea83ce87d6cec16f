/*
 * A group input of client-server objects whose cross-application equality depends only on its
 * grouped objects, compared through a supplied CsoEqualityComparator.
 */
package star.coremodule;

import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.Filterable;
import star.common.GroupInput;

/**
 * A group input of client-server objects that can be compared with a
 * {@link CsoEqualityComparator}.
 */
@Internal
@Deprecated
public abstract class CsoGroupInput<T extends ClientServerObject> extends GroupInput<T>
    implements CrossAppEquatable {

  public CsoGroupInput(final GroupInput<T> parent, final Collection<T> objects) {
    super(parent, objects);
  }

  public CsoGroupInput(final Filterable<T> filterable) {
    super(filterable);
  }

  @Override
  public boolean equals(Object other, CsoEqualityComparator comparator) {
    if (this == other) {
      return true;
    }
    // Requires exactly the same runtime class, so an instance of a subclass never equals a
    // superclass instance, even when both hold the same objects.
    if (other == null || other.getClass() != getClass()) {
      return false;
    }
    final CsoGroupInput<?> otherInput = (CsoGroupInput<?>) other;
    // The comparator alone decides. For example, IdentityCsoEqualityComparator only matches the
    // two collections if their own equals says so.
    if (!comparator.equals(getObjects(), otherInput.getObjects())) {
      return false;
    }
    return true;
  }
}
