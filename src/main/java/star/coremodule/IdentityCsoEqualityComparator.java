/*
 * Compares client-server objects, collections and maps with Objects.equals, so equality follows
 * each type's own equals. Two nulls are equal, and a null never equals a non-null.
 */
package star.coremodule;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;

/**
 * An {@link CsoEqualityComparator} that compares objects with {@link Objects#equals(Object, Object)}.
 *
 */
@Internal
public class IdentityCsoEqualityComparator implements CsoEqualityComparator {

  @Override
  public boolean equals(ClientServerObject cso1, ClientServerObject cso2) {
    return Objects.equals(cso1, cso2);
  }

  @Override
  public boolean equals(Collection<? extends ClientServerObject> cols1, Collection<? extends ClientServerObject> cols2) {
    // Collections compare by their own equals; for two lists, that means element by element, in
    // order.
    return Objects.equals(cols1, cols2);
  }

  @Override
  public boolean equals(Map<? extends ClientServerObject, ? extends ClientServerObject> map1, Map<? extends ClientServerObject, ? extends ClientServerObject> map2) {
    return Objects.equals(map1, map2);
  }
}
