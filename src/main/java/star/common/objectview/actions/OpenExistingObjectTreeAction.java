/*
 * Lets the user pick one saved custom tree from a selector and opens it on the active root's
 * process node. getDescriptor builds the selector setup lazily and caches it in the base class,
 * rebuilding it only when the active root changes. applySelection then turns the chosen keys back
 * into tree objects.
 */
package star.common.objectview.actions;

import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectViewManager;
import star.common.objectview.ObjectViewUtils;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

@StarAction(display = "Open")
@Internal
public class OpenExistingObjectTreeAction extends AssignExistingObjectsAction<ObjectTreeView> {
  @Override
  protected SelectorDescriptor getDescriptor() {
    SelectorDescriptor descriptor = super.getDescriptor();
    final RootObject rootObject = getRootObject();
    // Rebuild when nothing is cached or the cached descriptor was made for a different root
    // object, so a descriptor for an earlier root is never reused.
    if (descriptor == null || descriptor.getRootObject() != rootObject) {
      if (rootObject != null) {
        descriptor = new SelectorDescriptor.Builder(rootObject, FilterModel.CustomTreesFilterModel)
          .selectionType(ModelDescriptor.SelectionType.Single)
          .context(getRootObject().has(ObjectViewManager.class))
          .build();
      } else {
        descriptor = null;
      }
      super.setDescriptor(descriptor);
      // The selection state is hidden only when the descriptor is rebuilt here.
      super.setSelectionStateVisible(false);
    }
    return super.getDescriptor();
  }

  @Override
  protected void applySelection(final Collection<? extends CsoKeyProvider> keyProviders) {
    final List<ObjectTreeView> trees = SelectorUtils.createObjects(getRootObject(), keyProviders);
    // An empty selection opens nothing.
    if (!trees.isEmpty()) {
      // It's a single selection. There should be only one tree.
      ObjectViewUtils.openCustomTree(getRootProcessObject().getRootProcessNode(), trees.get(0));
    }
  }
}
