/*
 * Builds property predicates from a DynamicQuerySelectorInput by taking the objects its manager
 * currently holds and handing them to the base class's single or multi creator.
 */
package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.DynamicQuerySelectorInput;

/*
 * package-private
 */
class DynamicQueryCsoPropertyPredicateCreator extends AbstractCsoPropertyPredicateCreator {

  @Override
  public boolean canCreateFor(Class<?> valueType, Object value) {
    if (value instanceof DynamicQuerySelectorInput) {
      DynamicQuerySelectorInput input = (DynamicQuerySelectorInput)value;
      // Requiring a query and a non-null manager here lets create call getManager().getObjects()
      // without a null check.
      return input.hasQuery() && input.getManager() != null;
    }
    return false;
  }

  @Override
  public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> clientServerObjectType, String key, Object value) throws UnsupportedPropertyException {
    DynamicQuerySelectorInput input = (DynamicQuerySelectorInput)value;
    @SuppressWarnings("unchecked")
    Collection<? extends ClientServerObject> objs = (Collection<? extends ClientServerObject>) input.getManager().getObjects();
    
    // The input's model descriptor decides whether one predicate covers every object or only the
    // single-object variant is built.
    if (input.getModelDescriptor().isMultiSelect()) {
      return createMulti(clientServerObjectType, key, objs);
    } else {
      return createSingle(clientServerObjectType, key, objs);
    }
  }
}
