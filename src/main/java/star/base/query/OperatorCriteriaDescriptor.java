/*
 * Describes the Operator step of the criteria chain, offering the constants of the given enum
 * type. The chosen constant is handed to the factory, which supplies the next descriptor.
 */
package star.base.query;

class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor {
  Class operatorType;
  PropertyPredicateBase.CriteriaDescriptorFactory factory;
  PropertyPredicateBase owner;

  public OperatorCriteriaDescriptor(PropertyPredicateBase o, Class operatorType, PropertyPredicateBase.CriteriaDescriptorFactory f) {
    super(operatorType);
    this.owner = o;
    this.operatorType = operatorType;
    this.factory = f;
  }

  @Override
  public String getKey() {
   return "Operator";
  }
  @Override
  public CriteriaDescriptor getChildCriteria(Object value) {
    // value must be an Enum; any other object makes this cast throw ClassCastException.
    return this.factory.getCriteriaDescriptor((Enum) value);
  }
}
