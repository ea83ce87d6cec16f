/*
 * Explorer panel that shows the children of one StarBeanNode as a flat list next to a property
 * view, with single selection and no popup menu.
 */
package star.coremodule;

import javax.swing.ListSelectionModel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.ListView;
import org.openide.nodes.Node;

public class ListExploreWithPropertiesPanel extends ExploreWithPropertiesPanel
{
  public ListExploreWithPropertiesPanel() {
    super(new ListView());
  }
  
  /**
   * The list is set up before the explorer root is assigned.
   */
  public ListExploreWithPropertiesPanel(StarBeanNode parent) {
    this();
    ListView view = getListView();
    view.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    view.setPopupAllowed(false);
    ExplorerManager expMan = getExplorerManager();
    expMan.setRootContext(parent);
  }

  public ListView getListView() {
    return (ListView) getNodeView();
  }

  /**
   * Expects at least one node to be selected and returns the first one.
   */
  public Node getSelectedNode() {
    Node[] selectedNodes = getExplorerManager().getSelectedNodes();
    return selectedNodes[0];
  }
}
