/*
 * Property predicate for CSO properties that hold several objects, compared using
 * CollectionOperator values. It ties the shared CsoPropertyPredicate logic to multiple selection
 * in the editor and to the two operators that take no value. Construction from arguments, stored
 * properties or a map is passed to the superclass.
 */
package star.base.query;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ModelDescriptor;

public class MultiCsoPropertyPredicate extends CsoPropertyPredicate<CollectionOperator> {
  /**
   * IsEmpty and IsNotEmpty test the collection alone and need no nested value.
   */
  private static final Set<CollectionOperator> UNARY_OPERATORS = EnumSet.of(CollectionOperator.IsEmpty, CollectionOperator.IsNotEmpty);

  @Override
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
    // Multiple selection lets the editor pick several objects for this property.
    return super.getRootCriteriaDescriptor(MultiCsoPropertyPredicate.class, CollectionOperator.class,
        ModelDescriptor.SelectionType.Multiple);
  }

  public MultiCsoPropertyPredicate(Class<? extends ClientServerObject> type, String key, CollectionOperator operator, QueryPredicate value) {
    super(type, key, operator, value);
  }

  MultiCsoPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    super(creator, properties, CollectionOperator.class);
  }

  MultiCsoPropertyPredicate(Map<String, Object> map) {
    super(map);
  }

  @Override
  protected MultiCsoPropertyPredicate removeReferences() {
    // Builds a new predicate with the same type, key and operator, plus the nested value's own
    // reference-free copy. This instance is not changed.
    return new MultiCsoPropertyPredicate(getType(), getKey(), getOperator(), getValue().removeReferences());
  }

  @Override
  protected Set<CollectionOperator> getUnaryOperators() {
    return UNARY_OPERATORS;
  }
}
