/*
 * Predicate creator for repair predicates that also exposes an object registry.
 */
package star.meshing;

import star.base.neo.ObjectRegistry;
import star.base.query.PredicateCreator;

public interface RepairQueryPredicateCreator extends PredicateCreator<RepairQueryPredicate>
{
  public ObjectRegistry getObjectRegistry();
}
