package star.common.objectview.actions;

import java.util.Collection;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectViewManager;
import star.coremodule.actions.AssignExistingObjectsAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

@StarAction(display = "Initial Tree View")
@Internal
public class SelectDefaultCustomTreeAction extends AssignExistingObjectsAction<ObjectTreeView> {

  /**
   * Gets the RootObject from which to get the custom tree CSOs. This supplier is used by
   * {@link #getDescriptor()} and {@link #applySelection(Collection)}.
   */
  private Supplier<RootObject> rootObjectSupplier = this::getRootObject;

  /**
   * Creates the custom tree object for a key selected in the selector.
   */
  private BiFunction<RootObject, CsoKeyProvider, ObjectTreeView> treeViewCreator = SelectorUtils::createObject;

  @Override
  protected SelectorDescriptor getDescriptor() {
    // Unlike the other selectors, the descriptor is rebuilt on every call. This keeps the
    // preselected entry in line with the manager's current default view.
    SelectorDescriptor descriptor = null;
    final RootObject root = rootObjectSupplier.get();
    if (root != null) {
      descriptor = createDescriptor(root);
    }
    // Stores null when there is no root object, so the method then returns null.
    setDescriptor(descriptor);
    return super.getDescriptor();
  }

  private SelectorDescriptor createDescriptor(RootObject root) {
    final FilterModel model = FilterModel.CustomTreesFilterModel;
    // The root object is expected to hold an ObjectViewManager, whose current default view is
    // preselected.
    final ObjectViewManager viewManager = root.get(ObjectViewManager.class);
    return new SelectorDescriptor.Builder(root, model).selectionType(ModelDescriptor.SelectionType.Single)
      .selected(viewManager.getDefaultView())
      .build();
  }

  @Override
  protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
    final RootObject root = rootObjectSupplier.get();
    // Only the first selected key is used. An empty selection yields null, and null is passed to
    // setDefaultView.
    final ObjectTreeView customTree = keyProviders.stream()
      .findFirst()
      .map(item -> treeViewCreator.apply(root, item))
      .orElse(null);
    root.get(ObjectViewManager.class).setDefaultView(customTree);
  }

  /**
   * Replaces {@link #rootObjectSupplier}.
   * @param supplier the rootObjectSupplier to set
   */
  void setRootObjectSupplier(Supplier<RootObject> supplier) {
    // These package-level setters let the root lookup and the tree creation be swapped without a
    // live selection.
    rootObjectSupplier = supplier;
  }

  /**
   * Replaces {@link #treeViewCreator}.
   * @param creator the treeViewCreator to set
   */
  void setTreeViewCreator(BiFunction<RootObject, CsoKeyProvider, ObjectTreeView> creator) {
    treeViewCreator = creator;
  }

  /** Restores {@link #rootObjectSupplier}, {@link #treeViewCreator} to their default values. */
  void restoreDefaultHelperMethods() {
    // Resets both helpers to the same values the field initializers use.
    setRootObjectSupplier(this::getRootObject);
    setTreeViewCreator(SelectorUtils::createObject);
  }

}
