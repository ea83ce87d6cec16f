/*
 * Shows a multi-select list of the query filters held by the root's filter manager and creates a
 * custom tree from the filters the user picks. The selector descriptor is cached in the base class
 * and rebuilt only when the active root object differs from the one it was built for. With no
 * root, the cached descriptor is cleared to null.
 */
package star.common.objectview.actions;

import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterManager;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.objectview.ObjectViewUtils;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

@StarAction(display = "New From Filters")
@Internal
public class OpenFromFilterAction extends AssignExistingObjectsAction<QueryFilter> {

  public OpenFromFilterAction() {}

  @Override
  protected SelectorDescriptor getDescriptor() {
    SelectorDescriptor descriptor = super.getDescriptor();
    final RootObject rootObject = getRootObject();
    // This is a reference comparison, so an equal but distinct root object still forces a rebuild.
    if (descriptor == null || descriptor.getRootObject() != rootObject) {
      if (rootObject != null) {
        descriptor = new SelectorDescriptor.Builder(rootObject, FilterModel.ManagerObjectsFilterModel)
          .selectionType(ModelDescriptor.SelectionType.Multiple)
          .context(getRootObject().has(QueryFilterManager.class))
          .build();
      } else {
        descriptor = null;
      }
      super.setDescriptor(descriptor);
    }
    return super.getDescriptor();
  }

  @Override
  protected void applySelection(final Collection<? extends CsoKeyProvider> keyProviders) {
    // Unlike opening an existing tree, an empty selection is passed on rather than skipped.
    final List<QueryFilter> filters = SelectorUtils.createObjects(getRootObject(), keyProviders);
    ObjectViewUtils.createCustomTreeFromFilter(getRootProcessObject().getRootProcessNode(), filters);
  }

}
