/*
 * Turns a property whose value is an object-selector input into a CSO property predicate built
 * from the selected objects. Property-level checks exclude TagGroup and defer to the superclass,
 * while value-level checks accept only selector inputs without a query. create then picks the
 * multiple or single form from the input's selection mode.
 */
package star.base.query;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.coremodule.objectselector.ObjectSelectorInput;

class ObjectSelectorCsoPropertyPredicateCreator extends AbstractCsoPropertyPredicateCreator {

  @Override
  public boolean canCreateFor(Node.Property<?> property) {
    // Properties named TagGroup are never handled here, whatever their value type.
    if(property.getName().equals("TagGroup")) {
      return false;
    }
    return super.canCreateFor(property);
  }

  @Override
  public boolean canCreateFor(Class<?> valueType, Object value) {
    if(value instanceof ObjectSelectorInput) {
      ObjectSelectorInput input = (ObjectSelectorInput) value;
      // Inputs that already carry a query are declined, and so is every value that is not a
      // selector input.
      return !input.hasQuery();
    }

    return false;
  }

  @Override
  public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String key, Object value) throws PropertyPredicateCreator.UnsupportedPropertyException {
    // The cast assumes canCreateFor accepted this value. Any other type throws ClassCastException.
    final ObjectSelectorInput input = (ObjectSelectorInput) value;
    Collection<ClientServerObject> objects = input.getSelectedInstances();
    // A multi-select input gives a predicate over the whole selection. Otherwise the single-object
    // form is built from the same collection.
    if(input.getModelDescriptor().isMultiSelect()) {
      return createMulti(type, key, objects);
    }
    return createSingle(type, key, objects);
  }
}
