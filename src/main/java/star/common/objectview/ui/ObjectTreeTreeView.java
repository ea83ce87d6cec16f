package star.common.objectview.ui;

import java.awt.EventQueue;

import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.common.objectview.ObjectTreeViewMode;
import star.coremodule.StarBeanTreeView;

/**
 * The tree of an object tree explorer panel of type T, which must be set as its top component.
 */
@Internal
public class ObjectTreeTreeView<T extends AbstractObjectTreeExplorerPanel> extends StarBeanTreeView {

  private final Class<T> panelType;

  /**
   * Closes the panel when the root node (the object tree itself) is destroyed.
   */
  private final NodeListener rootNodeListener = new NodeAdapter() {
    @Override
    public void nodeDestroyed(NodeEvent ev) {
      EventQueue.invokeLater(() -> {
        TopComponent tc = getTopComponent();
        if (tc != null) {
          tc.close();
        }
      });
    }
  };

  public ObjectTreeTreeView(Class<T> panelType) {
    this.panelType = panelType;
  }

  /**
   * The listener the view controllers attach to the root node they show.
   */
  public NodeListener getRootNodeListener() {
    return rootNodeListener;
  }

  /**
   * Shows the tree in the given mode: the panel switches to the controller of that mode.
   */
  public void setViewMode(ObjectTreeViewMode viewMode) {
    panelType.cast(getTopComponent()).setViewMode(viewMode);
  }
}
