/*
 * Creator that carries an object registry and reports RepairQueryPredicateCreator as its creator
 * type and RepairQueryPredicate as its predicate type.
 */
package star.meshing;

import star.base.neo.ObjectRegistry;
import star.base.query.PredicateCreator;

public final class RepairReflectionPredicateCreator implements RepairQueryPredicateCreator
{
  /**
   * Assigned only by the constructor and returned by getObjectRegistry.
   */
  private ObjectRegistry _registry = null;
  
  public RepairReflectionPredicateCreator(ObjectRegistry registry)
  {
    _registry = registry;
  }
  
  @Override
  public Class<? extends PredicateCreator<RepairQueryPredicate>> getCreatorType()
  {
    return RepairQueryPredicateCreator.class;
  }

  @Override
  public Class<RepairQueryPredicate> getPredicateType()
  {
    return RepairQueryPredicate.class;
  }
  
  public ObjectRegistry getObjectRegistry()
  {
    return _registry;
  }
}
