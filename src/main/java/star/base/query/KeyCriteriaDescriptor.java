/*
 * Describes the read-only Key step of a predicate's criteria chain. Keys are shown as property
 * names of the class passed in. Any chosen key leads to an Operator step built from the same
 * owner, operator enum type and factory.
 */
package star.base.query;

import star.base.neo.ObjectLocalizer;
import star.common.ObjectNameFactory;

class KeyCriteriaDescriptor extends LocalizableCriteriaDescriptor<String, ObjectLocalizer<String>> {
  PropertyPredicateBase.CriteriaDescriptorFactory factory;
  Class operatorType;
  PropertyPredicateBase owner;

  /**
   * type is the class selected at the Type step. The localizer captures it, so each key is named
   * as a property of that class. No hint is ever given. Note the parameter order: factory comes
   * before operatorType.
   */
  public KeyCriteriaDescriptor(PropertyPredicateBase owner, Class type, PropertyPredicateBase.CriteriaDescriptorFactory f, Class operatorType) {
    this.owner = owner;
    this.factory = f;
    this.operatorType = operatorType;
    setLocalizer(new ObjectLocalizer<String>() {

      @Override
      public String getPresentationName(String key) {
        return ObjectNameFactory.getInstance().getClassPropertyName(type, key);
      }

      @Override
      public String getHint(String instance) {
        return null;
      }

    });
  }

  @Override
  public Class<?> getEditorType() {
    return ReadOnlyCriteriaEditor.class;
  }

  @Override
  public String getKey() {
   return "Key";
  }
  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object value) {
    return new OperatorCriteriaDescriptor(this.owner, this.operatorType, this.factory);
  }
}
