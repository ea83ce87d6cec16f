/*
 * Hosts an explorer tree whose content comes from one view controller per ObjectTreeViewMode;
 * controllers are created on first use and cached. setViewMode deactivates the current controller
 * and activates the chosen one. setExploredContext then installs that controller's root in the
 * ExplorerManager and schedules a refresh. Each refresh runs through EdtUtils.invokeLater, whether
 * it comes from setExploredContext or from an "ObjectGroup" property change on the ObjectTreeView.
 * The refresh asks the controller to update and then expands the nodes it reports. setViewMode
 * must run before setExploredContext, a group change or componentClosed, because viewController
 * starts out null.
 */
package star.common.objectview.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Objects;
import java.util.logging.Logger;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.nodes.NodeListener;

import star.base.neo.NeoErrorManager;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectTreeViewMode;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanTreeView;
import star.coremodule.ui.StarExplorerPanel;
import star.vis.EdtUtils;

public abstract class AbstractObjectTreeExplorerPanel extends StarExplorerPanel {

  private final ObjectTreeView objectTreeView;
  private ObjectViewController viewController;
  /**
   * Kept in a field so the very same listener instance can be removed in componentClosed; a new
   * method reference would be a different object.
   */
  private final PropertyChangeListener objectGroupListener = this::processObjectGroupChange;

  /**
   * Switching back to a mode reuses its earlier controller, and so its root node, instead of
   * building a new one.
   */
  private final EnumMap<ObjectTreeViewMode, ObjectViewController> viewControllers =
      new EnumMap<>(ObjectTreeViewMode.class);

  private static final Logger ERROR_LOGGER = Logger.getLogger(AbstractObjectTreeExplorerPanel.class.getName());

  AbstractObjectTreeExplorerPanel(ObjectTreeView treeView) {
    objectTreeView = Objects.requireNonNull(treeView, "TreeView may not be null");
    objectTreeView.addPropertyChangeListener("ObjectGroup", objectGroupListener);
  }

  public final void setExploredContext() {
    ExplorerManager explorerManager = getExplorerManager();
    StarBeanNode node = viewController.getRoot();
    // The root and explored context are replaced only when the controller's root differs by
    // identity, so repeated calls for the same mode leave the explorer state alone.
    if (node != explorerManager.getRootContext()) {
      explorerManager.setRootContext(node);
      explorerManager.setExploredContext(node);
    }
    updateView();
  }

  private void expandNodes() {
    for (Node node : viewController.getNodesToExpand()) {
      getTreeView().expandNode(node);
    }
  }

  private void processObjectGroupChange(PropertyChangeEvent evt) {
    updateView();
  }

  private void updateView() {
    // The controller updates before expandNodes runs, so the nodes it reports for expansion
    // reflect the refreshed children.
    EdtUtils.invokeLater(() -> {
      viewController.updateView();
      expandNodes();
    });
  }

  final ObjectTreeView getObjectTreeView() {
    return objectTreeView;
  }

  abstract NodeListener getRootNodeListener();

  abstract PropertyChangeListener getPropertyChangeListener();

  abstract StarBeanTreeView getTreeView();

  public final void selectNodes(Node... nodes) {
    try {
      getExplorerManager().setSelectedNodes(nodes);
      getTreeView().scrollToLeadSelection();
    } catch (Throwable e) {
      ERROR_LOGGER.log(NeoErrorManager.WARNING, "Error occured while selecting the nodes", e);
    }
  }

  public final void addToSelectedNodes(Node... nodes) {
    // The current selection comes first and the new nodes are appended; duplicates are not
    // filtered out.
    ArrayList<Node> allNodes = new ArrayList<>(Arrays.asList(getExplorerManager().getSelectedNodes()));
    allNodes.addAll(Arrays.asList(nodes));
    selectNodes(allNodes.toArray(new Node[allNodes.size()]));
  }

  public void setViewMode(ObjectTreeViewMode viewMode) {
    if (viewController != null) {
      viewController.deactivate(this);
    }
    viewController = viewControllers.get(viewMode);
    if (viewController == null) {
      viewController = viewMode.create(objectTreeView);
      viewControllers.put(viewMode, viewController);
    }
    viewController.activate(this);
  }


  @Override
  public void componentClosed() {
    super.componentClosed();
    objectTreeView.removePropertyChangeListener("ObjectGroup", objectGroupListener);
    if (objectTreeView.isConnected()) {
      // Writes the panel's current mode back to the tree view only while it is connected; this
      // needs a controller set by setViewMode.
      objectTreeView.setViewMode(viewController.getViewMode());
    }
  }
}
