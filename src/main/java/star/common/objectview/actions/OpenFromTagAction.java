/*
 * Shows a multi-select list of user tags and creates a custom tree from the tags picked. The
 * descriptor is built for the current root object, cached by the base class and rebuilt only when
 * the root changes. No selector context is set here.
 */
package star.common.objectview.actions;

import java.util.Collection;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Tag;
import star.common.objectview.ObjectViewUtils;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

@StarAction(display = "New From Tags")
@Internal
public class OpenFromTagAction extends AssignExistingObjectsAction<Tag> {

  public OpenFromTagAction() {
    // no-op
  }

  @Override
  protected SelectorDescriptor getDescriptor() {
    SelectorDescriptor descriptor = super.getDescriptor();
    final RootObject rootObject = getRootObject();
    if (descriptor == null || descriptor.getRootObject() != rootObject) {
      if (rootObject != null) {
        descriptor = new SelectorDescriptor.Builder(rootObject, FilterModel.UserTagFilterModel)
          .selectionType(ModelDescriptor.SelectionType.Multiple)
          .build();
      } else {
        // Without a root there is nothing to list, so the cached descriptor is cleared.
        descriptor = null;
      }
      super.setDescriptor(descriptor);
    }
    return super.getDescriptor();
  }

  @Override
  protected void applySelection(final Collection<? extends CsoKeyProvider> keyProviders) {
    final List<Tag> tags = SelectorUtils.createObjects(getRootObject(), keyProviders);
    // Any number of tags, including none, goes straight to the helper.
    ObjectViewUtils.createCustomTreeFromTag(getRootProcessObject().getRootProcessNode(), tags);
  }
}
