package star.coremodule;

import java.util.Collection;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;

/**
 * Decides when client-server objects, and collections or maps of them, count as equal. Objects of
 * one application can be compared by identity; objects of two applications need a comparator that
 * pairs them by their content.
 */
@Internal
public interface CsoEqualityComparator {

  boolean equals(ClientServerObject cso1, ClientServerObject cso2);

  boolean equals(Collection<? extends ClientServerObject> cols1, Collection<? extends ClientServerObject> cols2);

  boolean equals(Map<? extends ClientServerObject, ? extends ClientServerObject> map1,
      Map<? extends ClientServerObject, ? extends ClientServerObject> map2);
}
