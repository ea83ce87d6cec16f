/*
 * Base for criteria whose value is a collection of objects picked through a model-descriptor
 * selector. It names ModelDescriptor as the editor type, starts with an empty collection and ends
 * the descriptor chain.
 */
package star.base.query;

import java.util.Collection;
import java.util.Collections;

import star.annotation.Internal;
import star.coremodule.objectselector.ModelDescriptor;

@Internal
public abstract class ModelDescriptorCriteriaDescriptor<T> implements CriteriaDescriptor<Collection<T>> {
  @Override
  public Class<?> getEditorType() {
    return ModelDescriptor.class;
  }

  /**
   * Subclasses build the selector description from the editor context.
   * ModelDescriptorCriteriaEditor calls this once, in its constructor.
   */
  public abstract ModelDescriptor getModelDescriptor(QueryEditorContextBase context);

  @Override
  public Collection<T> getDefaultValue() {
    return Collections.emptyList();
  }

  @Override
  public CriteriaDescriptor<?> getChildCriteria(Object value) {
    return null;
  }
}
