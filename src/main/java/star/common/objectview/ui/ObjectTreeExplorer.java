/*
 * Builds a standalone explorer panel around an ObjectTreeView: the constructor creates the tree
 * view, ties it to this panel, names it for help, and fills the panel with it. It then finds the
 * root process object for the tree's root object and installs a lookup carrying a RootObjectCookie
 * for it, so actions in this window see that root. The base panel obtains the root-node listener,
 * property listener and tree view through the package-private getters.
 */
package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.Node;
import org.openide.nodes.NodeListener;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.common.RootObject;
import star.common.objectview.ObjectTreeView;
import star.common.ui.ComponentNameUtils;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanTreeView;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.ui.StarExplorerLookup;

/**
 * Explorer panel that shows an ObjectTreeView in its own window (see ModelessObjectTreeContainer),
 * with the same lookup as the tree shown in the simulation view.
 */
@Internal
public class ObjectTreeExplorer extends AbstractObjectTreeExplorerPanel {

  private static final String NAME_PREFIX = "CustomTreeExplorer";

  private static final String TREE_VIEW_NAME = "TreeView";

  private final ObjectTreeTreeView<ObjectTreeExplorer> treeView;

  /**
   * Selects the nodes dropped onto the root.
   */
  private final PropertyChangeListener listener = (PropertyChangeEvent evt) -> {
    if (RootNode.PROP_DROPPED_NODES.equals(evt.getPropertyName())) {
      // The event's new value is taken to be a Node array.
      selectNodes((Node[]) evt.getNewValue());
    }
  };

  public ObjectTreeExplorer(ObjectTreeView tree) {
    super(tree);
    treeView = new ObjectTreeTreeView<>(ObjectTreeExplorer.class);
    // Must come before setViewMode below, which casts the top component to ObjectTreeExplorer and
    // would fail without it.
    treeView.setTopComponent(this);
    ComponentNameUtils.setNameAndHelpContext(treeView, NAME_PREFIX, TREE_VIEW_NAME);
    setLayout(new BorderLayout());
    add(treeView, BorderLayout.CENTER);

    RootObject rootObject = ApplicationManager.getSingleton().getRootObject(tree);
    RootProcessObject rootProcessObject = RootProcessNodeManager.getSingleton().
            getRootProcessNode(rootObject).getRootProcessObject();
    associateLookup(new StarExplorerLookup(getExplorerManager(), getActionMap(),
            new Object[]{new RootObjectCookie(rootProcessObject)}, new Object[]{rootProcessObject}));

    treeView.setViewMode(tree.getViewMode());
    setFocusable(true);
  }

  @Override
  NodeListener getRootNodeListener() {
    return treeView.getRootNodeListener();
  }

  @Override
  PropertyChangeListener getPropertyChangeListener() {
    return listener;
  }

  @Override
  StarBeanTreeView getTreeView() {
    return treeView;
  }

  @Override
  public Component getDefaultComponent() {
    return treeView;
  }

  @Override
  public int getPersistenceType() {
    // Never persisted, so this window is not restored with the saved window layout.
    return TopComponent.PERSISTENCE_NEVER;
  }
}
