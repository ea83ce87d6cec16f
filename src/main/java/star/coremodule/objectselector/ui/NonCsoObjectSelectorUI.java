/*
 * Variant of the basic selector UI that hides the comment toggle, the clipboard buttons, the
 * filters button and two separators. Its context menu is built with only the select action, and it
 * never updates filters.
 */
package star.coremodule.objectselector.ui;

import org.jdesktop.swingx.JXTable;

public class NonCsoObjectSelectorUI extends BasicObjectSelectorUI {

  @Override
  protected void installComponents() {
    super.installComponents();
    // Runs after the base installation, so these components stay hidden once installation is
    // complete.
    hideCsoOnlyToolBarComponents();
  }

  private void hideCsoOnlyToolBarComponents() {
    commentToggleButton.setVisible(false);
    toolBarViewSeparator.setVisible(false);
    fromClipboardButton.setVisible(false);
    toClipboardButton.setVisible(false);
    toolBarSearchSeparator.setVisible(false);
    setFiltersButtonVisible(false);
  }

  @Override
  protected void addContextMenu(JXTable sourceTable) {
    sourceTable.setComponentPopupMenu(
            ViewContextMenu.create(sourceTable, selectAction, null, null));
  }

  @Override
  protected void updateFilters(boolean firstLoad) {
    return; // do nothing
  }
}
