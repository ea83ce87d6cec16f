/*
 * Describes the read-only Type step of the criteria chain, naming classes through the shared
 * ObjectNameFactory localizer. The chosen class becomes the naming scope of the Key step. The
 * owner, operator type and factory pass down unchanged.
 */
package star.base.query;

import star.base.neo.ClassLocalizer;
import star.base.neo.ClientServerObject;
import star.common.ObjectNameFactory;

class TypeCriteriaDescriptor extends LocalizableCriteriaDescriptor<Class<? extends ClientServerObject>, ClassLocalizer<Class<?>>> {
  Class operatorType; 
  PropertyPredicateBase.CriteriaDescriptorFactory factory;
  PropertyPredicateBase owner;
  
  public TypeCriteriaDescriptor(PropertyPredicateBase o, Class t, PropertyPredicateBase.CriteriaDescriptorFactory f) {
    this.owner = o;
    this.operatorType = t;
    this.factory = f;
    setLocalizer(ObjectNameFactory.getInstance());
  }
  
  @Override
  public Class<?> getEditorType() {
    return ReadOnlyCriteriaEditor.class;
  }

  @Override
  public String getKey() {
   return "Type";
  }

  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object value) {
    // Arguments are reordered to match KeyCriteriaDescriptor's signature: the selected class goes
    // second and operatorType goes last.
    return new KeyCriteriaDescriptor(this.owner, (Class) value, this.factory, this.operatorType);
  }

  @Override
  public Class<? extends ClientServerObject> getDefaultValue() {
    return null;
  }
}
