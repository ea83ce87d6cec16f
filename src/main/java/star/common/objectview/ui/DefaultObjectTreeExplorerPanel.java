/*
 * Concrete explorer panel for one ObjectTreeView, shown as an element of a NetBeans multi-view
 * window. The constructor builds an ObjectTreeTreeView and associates a lookup. That lookup
 * carries a RootObjectCookie and the root process object, both reached through ApplicationManager
 * and RootProcessNodeManager. It also registers an inner listener that selects whatever nodes
 * arrive in a "droppedNodes" property change. The same listener instance is handed to view
 * controllers through getPropertyChangeListener and removed again when the panel closes. The tree
 * view's initial mode is taken from the ObjectTreeView.
 */
package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.nodes.Node;
import org.openide.nodes.NodeListener;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.common.RootObject;
import star.common.objectview.ObjectTreeView;
import star.common.ui.ComponentNameUtils;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.StarBeanTreeView;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.ui.StarExplorerLookup;

public final class DefaultObjectTreeExplorerPanel extends AbstractObjectTreeExplorerPanel implements MultiViewElement {

  private static final String PREFERRED_ID = "defaulttree";

  private static final String EXPLORER_ID = "explorer";

  private static final String NAME_PREFIX = "CustomTreeView";

  private static final String TREE_VIEW_NAME = "TreeView";

  /**
   * Stays null until the multi-view framework calls setMultiViewCallback; requestActive chooses
   * its behaviour on this.
   */
  private MultiViewElementCallback callback = null;
  /**
   * Empty panel returned as the toolbar representation, so this element shows no toolbar content.
   */
  private final JPanel panBlank = new JPanel();


  private final Listener listener = new Listener();

  private ObjectTreeTreeView<DefaultObjectTreeExplorerPanel> treeView;


  public DefaultObjectTreeExplorerPanel(ObjectTreeView tree) {
    super(tree);
    initComponents();

    // The root object for the tree view leads to its root process node, whose process object
    // supplies both lookup entries.
    RootObject rootObject = ApplicationManager.getSingleton().getRootObject(tree);
    RootProcessObject rootProcessObject = RootProcessNodeManager.getSingleton().
            getRootProcessNode(rootObject).getRootProcessObject();
    RootObjectCookie rootObjectCookie = new RootObjectCookie(rootProcessObject);
    associateLookup(new StarExplorerLookup(getExplorerManager(), getActionMap(),
            new Object[]{rootObjectCookie}, new Object[]{rootProcessObject}));

    // Listens to this panel's own property changes; the same listener also reaches controllers,
    // which attach it to their root node.
    addPropertyChangeListener(listener);

    //Setup mode initially
    treeView.setViewMode(tree.getViewMode());
    setFocusable(true);
  }

  /**
   * Builds the tree view and lays out the panel.
   */
  private void initComponents() {

    // The tree view must exist before the constructor's later steps, which call setViewMode on it.
    treeView = new ObjectTreeTreeView<>(DefaultObjectTreeExplorerPanel.class);
    treeView.setTopComponent(this);
    ComponentNameUtils.setNameAndHelpContext(treeView, NAME_PREFIX, TREE_VIEW_NAME);

    setLayout(new BorderLayout());
    setSize(500, 500);
    // "Center" is the BorderLayout.CENTER constraint string.
    add(treeView, "Center");
  }

  @Override
  public NodeListener getRootNodeListener() {
    return treeView.getRootNodeListener();
  }

  @Override
  public PropertyChangeListener getPropertyChangeListener() {
    return listener;
  }

  @Override
  public void componentClosed() {
    super.componentClosed();
    removePropertyChangeListener(listener);
  }

  @Override
  public StarBeanTreeView getTreeView() {
    return treeView;
  }

  @Override
  public Component getDefaultComponent() {
    return getTreeView();
  }


  private class Listener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only "droppedNodes" events are handled, and their new value is cast to Node[] before being
      // selected.
      if ("droppedNodes".equals(evt.getPropertyName())) {
        Node[] droppedNodes = (Node[]) evt.getNewValue();
        selectNodes(droppedNodes);
      }

    }
  }

  @Override
  protected String preferredID() {
    return PREFERRED_ID;
  }


  @Override
  public int getPersistenceType() {
    // The panel is never saved or restored with the window system state.
    return TopComponent.PERSISTENCE_NEVER;
  }

  @Override
  public javax.swing.JComponent getVisualRepresentation() {
    return this;
  }

  @Override
  public javax.swing.JComponent getToolbarRepresentation() {
    return panBlank;
  }

  @Override
  public void setMultiViewCallback(MultiViewElementCallback cb) {
    this.callback = cb;
  }

  @Override
  public CloseOperationState canCloseElement() {
    // Close state comes from createUnsafeCloseState with the key "ID_TEXT_CLOSING" and no-op
    // actions for both proceeding and discarding.
    return  MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING",
    MultiViewFactory.NOOP_CLOSE_ACTION,
    MultiViewFactory.NOOP_CLOSE_ACTION);
  }



  @Override
  public void requestActive() {
    // Inside a multi-view, the enclosing top component is activated only when the "explorer" mode
    // exists and does not already have it selected; if that mode is not found, nothing is
    // activated. Without a callback the panel activates itself.
    if (callback != null  ) {
      //  change of activated nodes is done only when the multi view is not docked in winsys explorer mode
      TopComponent tc = callback.getTopComponent();
      Mode m = WindowManager.getDefault().findMode(EXPLORER_ID);
      if (m != null ) {
        TopComponent stc = m.getSelectedTopComponent();
        if (stc != tc) {
          tc.requestActive();
        }
      }

    } else {
      super.requestActive();
    }
  }

  @Override
  public void componentHidden() {
    // Both visibility hooks only delegate to the superclass.
    super.componentHidden();
  }

  @Override
  public void componentShowing() {
    super.componentShowing();
  }
}
