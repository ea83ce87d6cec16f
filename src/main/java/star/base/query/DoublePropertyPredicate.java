package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;

/**
 * Property predicate with a double value. 
 */
public class DoublePropertyPredicate extends NumberPropertyPredicate<Double> {
  
  /**
   * Zero is the value the root criteria descriptor offers when a new double predicate is edited.
   */
  private static final double DEFAULT_VALUE = 0d;

  @Override
  protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
    return getRootCriteriaDescriptor(DoublePropertyPredicate.class, Double.class, DEFAULT_VALUE);
  }
  
  /**
   * Constructor
   * 
   * @param clientServerObjectType the CSO type of the parent (root) CSO.
   * @param propertyKey the property key.
   * @param operator the operator for the property predicate
   * @param value the value for the property predicate.
   */
  public DoublePropertyPredicate(Class<? extends ClientServerObject> clientServerObjectType, String propertyKey, NumberOperator operator, double value) {
    super(clientServerObjectType, propertyKey, operator, value);
  }

  /*
   * (non-Javadoc)
   * @see star.base.query.NumberPropertyPredicate(QueryPredicateCreator, NeoProperty)
   */
  DoublePropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
    // Package-private: rebuilds a predicate from serialized properties, leaving the parsing to
    // NumberPropertyPredicate.
    super(creator, properties);
  }
  
  /*
   * (non-Javadoc)
   * @see star.base.query.NumberPropertyPredicate(Map<String, Object>)
   */
  DoublePropertyPredicate(Map<String, Object> map) { 
    // Package-private: rebuilds a predicate from a map, as NumberPropertyPredicate does.
    super(map);
  }
}
