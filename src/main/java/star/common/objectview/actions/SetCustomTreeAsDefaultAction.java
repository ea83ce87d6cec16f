/*
 * Shows a check-box menu item that toggles whether the single selected custom tree is the initial
 * tree view. The check state is read from the tree when the popup item is built. Each click flips
 * that flag on the tree found in the lookup.
 */
package star.common.objectview.actions;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import star.annotation.Internal;
import star.common.objectview.ObjectTreeView;
import star.coremodule.actions.ActiveRootAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Initial Tree View")
@Internal
public final class SetCustomTreeAsDefaultAction extends ActiveRootAction {
  @Override
  protected String iconResource() {
    return null;
  }

  /**
   * Left empty because the work is done in the overridden actionPerformed.
   */
  @Override
  public void performAction() {
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {
    final Optional<ObjectTreeView> customTree = getCustomTree();
    final boolean defaultView = isDefaultView(customTree);
    customTree.ifPresent(treeView -> treeView.setDefaultView(!defaultView));
  }

  @Override
  protected JMenuItem getPopupPresenter(final Action action) {
    // The base presenter's result is discarded and replaced with a check-box item.
    super.getPopupPresenter(action);
    final boolean defaultView = isDefaultView(getCustomTree());
    final JMenuItem menuItem = new JCheckBoxMenuItem(getName(), defaultView);
    menuItem.setAction(action);
    return menuItem;
  }

  @Override
  public boolean isEnabled() {
    // Requires exactly one selected tree, so getCustomTree finds the tree that the toggle targets.
    return super.isEnabled() && lookupObjects(ObjectTreeView.class).size() == 1;
  }

  private Optional<ObjectTreeView> getCustomTree() {
    return Optional.ofNullable(lookupObject(ObjectTreeView.class));
  }

  private boolean isDefaultView(final Optional<ObjectTreeView> customTree) {
    return customTree.map(ObjectTreeView::isDefaultView).orElse(false);
  }
}
