/*
 * Edits a collection-valued criterion with an object selector. The constructor asks its descriptor
 * for a ModelDescriptor built from the context and hands it to the selector. Reads return the
 * selected instances, and writes replace the selection.
 */
package star.base.query;

import java.util.Collection;

import star.base.neo.ClientServerObject;

class ModelDescriptorCriteriaEditor<T extends ClientServerObject> extends AbstractObjectSelectorCriteriaEditor<Collection<T>> {
  public ModelDescriptorCriteriaEditor(CriteriaDescriptor<Collection<T>> descriptor, QueryEditorContextBase context) {
    super(descriptor, context);
    setModelDescriptor(getCriteriaDescriptor().getModelDescriptor(context));
  }

  @Override
  public ModelDescriptorCriteriaDescriptor<T> getCriteriaDescriptor() {
    return (ModelDescriptorCriteriaDescriptor<T>) super.getCriteriaDescriptor();
  }

  @Override
  protected void setCriteriaDescriptor(CriteriaDescriptor<?> descriptor) {
    // Any other descriptor type throws IllegalArgumentException. This keeps the cast in
    // getCriteriaDescriptor valid for descriptors set through this method.
    if(descriptor instanceof ModelDescriptorCriteriaDescriptor) {
      super.setCriteriaDescriptor(descriptor);
    } else {
      throw new IllegalArgumentException("descriptor must be an instance of ModelDescriptorCriteriaDescriptor");
    }
  }

  @Override
  public Collection<T> getValue() {
    return getSelectedInstances();
  }

  @Override
  public void setValue(Object value) {
    // Null is passed straight on to clear the selection. Any other value must be a Collection, or
    // the cast throws ClassCastException.
    if (value == null) {
      super.setSelected(null);
    } else {
      @SuppressWarnings("unchecked")
      final Collection<T> values = (Collection<T>) value;
      super.setSelected(values);
    }
  }
}
