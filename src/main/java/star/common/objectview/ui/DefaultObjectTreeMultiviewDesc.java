/*
 * Describes the multi-view tab for one ObjectTreeView under a root process object and names it by
 * the view's presentation name. The tab's DefaultObjectTreeExplorerPanel is created on the first
 * createElement call, and later calls return that same instance. hasTreeView matches views by
 * identity, not equality.
 */
package star.common.objectview.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.common.objectview.ObjectTreeView;
import star.coremodule.RootProcessObject;
import star.coremodule.ui.AbstractMultiviewDescription;

public final class DefaultObjectTreeMultiviewDesc extends AbstractMultiviewDescription {

  private MultiViewElement explorerPanel = null;
  private final ObjectTreeView treeView;


  public DefaultObjectTreeMultiviewDesc(RootProcessObject rpo, ObjectTreeView view) {
    super(rpo, MultiviewIdentifier.DefaultObjectTree);
    treeView = view;
  }

  public ObjectTreeView getObjectTreeView() {
    return treeView;
  }

  @Override
  public String getDisplayName() {
    return treeView.getPresentationName();
  }


  @Override
  public MultiViewElement createElement() {
    // One panel per description: later calls return the cached element.
    if (explorerPanel == null) {
      explorerPanel = new DefaultObjectTreeExplorerPanel(treeView);
    }
    return explorerPanel;
  }

  public boolean hasTreeView(ObjectTreeView view) {
    return treeView == view;
  }

  @Override
  public void notifyOpen(boolean activate) {
    super.notifyOpen(activate);
  }

  /**
   * Delegates to the superclass registry so code in this package or in subclasses can clear the
   * registered identifiers.
   */
  protected static void clearIdentifierRegistry() {
    AbstractMultiviewDescription.clearIdentifierRegistry();
  }

}
