package star.common.objectview.ui;

import java.util.Collections;
import java.util.List;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.common.objectview.ObjectTreeViewMode;

/**
 * Base class for a view shown in a model explorer. Subclasses supply the mode and the root, and
 * rebuild the view when asked.
 */
@Internal
public abstract class ObjectViewController {

  public abstract ObjectTreeViewMode getViewMode();

  /**
   * The root node where this view is being shown
   */
  public abstract RootNode getRoot();

  /**
   * Called when the view needs to update/rebuild
   */
  public abstract void updateView();

  /**
   * Called when the model explorer panel is activated
   * @param explorer The model explorer panel
   */
  public <T extends AbstractObjectTreeExplorerPanel> void activate(T explorer) {
    // Subclasses that override this without calling super skip setting the explored context.
    explorer.setExploredContext();
  }

  /**
   * Called when the model explorer panel is deactivated
   * @param explorer The model explorer panel
   */
  public <T extends AbstractObjectTreeExplorerPanel> void  deactivate(T explorer) {
  }

  public List<Node> getNodesToExpand() {
    // By default no nodes are expanded.
    return Collections.emptyList();
  }
}
