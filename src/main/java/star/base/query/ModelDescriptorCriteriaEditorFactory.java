/*
 * Creates a ModelDescriptorCriteriaEditor for a given collection-valued descriptor and editor
 * context, passing both through unchanged.
 */
package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;

class ModelDescriptorCriteriaEditorFactory<T extends ClientServerObject> implements CriteriaEditorFactory<Collection<T>> {
  @Override
  public ModelDescriptorCriteriaEditor<T> create(CriteriaDescriptor<Collection<T>> descriptor, QueryEditorContextBase context) {
    return new ModelDescriptorCriteriaEditor<>(descriptor, context);
  }
}
