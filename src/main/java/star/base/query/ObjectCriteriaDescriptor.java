/*
 * Describes a criterion whose value is a set of selected objects, stored under a key the caller
 * supplies. It builds the selector description from the editor context. It prefers a model
 * descriptor from the domain provider and otherwise filters objects under the context's root.
 */
package star.base.query;

import java.util.Collections;

import star.base.neo.ClientServerObject;
import star.common.FilterModel;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;

class ObjectCriteriaDescriptor extends ModelDescriptorCriteriaDescriptor<ClientServerObject> {
  private String objectKey;

  ObjectCriteriaDescriptor(String objectKey) {
    this.objectKey = objectKey;
  }

  @Override
  public String getKey() {
    return objectKey;
  }

  @Override
  public ModelDescriptor getModelDescriptor(QueryEditorContextBase context) {
    DomainProvider domainProvider = context.getDomainProvider();
    // When the domain supplies a model, a multi-select selector over it starts with nothing
    // selected.
    if(domainProvider.getModelDescriptor() != null) {
      return new SelectorDescriptor.Builder(domainProvider.getModelDescriptor()).multiSelect(true)
          .selected(Collections.<ClientServerObject>emptyList()).build();
    }
    // Without one, the selector browses from the context's root object with the query-objects
    // filter, also allowing several picks.
    return new SelectorDescriptor.Builder(context.getRootObject(), FilterModel.QueryObjectsFilterModel).multiSelect(true).build();
  }
}
