/*
 * Controller for the flat mode, owning one RootNode over the tree view that is built once in the
 * constructor. An IntrospectionException there becomes a NeoException with a localized message.
 * updateView only refreshes the root's children. activate attaches the explorer's node listener
 * and property listener to the root, and deactivate detaches them, so the panel gets root events
 * only while this mode is active.
 */
package star.common.objectview.ui;

import java.beans.IntrospectionException;

import star.annotation.Internal;
import star.base.neo.NeoException;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectTreeViewMode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Controls the Flat View
 *
 */
@Internal
public class FlatViewController extends ObjectViewController {
  @StarField("Failed to create ObjectTreeViewRootNode")
  private static final String CREATE_NODE_ERROR = Localizer.getField("CREATE_NODE_ERROR");
  private RootNode root;

  public FlatViewController(ObjectTreeView treeView) {
    try {
      root = new RootNode(treeView);
    } catch (IntrospectionException e) {
      throw new NeoException(CREATE_NODE_ERROR);
    }
  }

  @Override
  public ObjectTreeViewMode getViewMode() {
    return ObjectTreeViewMode.Flat;
  }

  @Override
  public RootNode getRoot() {
    return root;
  }

  @Override
  public void updateView() {
    root.updateChildrenNodes();
  }

  @Override
  public void activate(AbstractObjectTreeExplorerPanel explorer) {
    super.activate(explorer);
    getRoot().addNodeListener(explorer.getRootNodeListener());
    getRoot().addPropertyChangeListener(explorer.getPropertyChangeListener());
  }

  @Override
  public void deactivate(AbstractObjectTreeExplorerPanel explorer) {
    // Needs the same explorer passed to activate, so that the same listener instances are removed.
    getRoot().removeNodeListener(explorer.getRootNodeListener());
    getRoot().removePropertyChangeListener(explorer.getPropertyChangeListener());
  }
}
