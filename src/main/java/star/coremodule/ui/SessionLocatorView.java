/*
 * Explorer panel for the Servers tab; it is docked into the explorer mode and never persisted. The
 * first time it shows, it builds a tree view with drop support and roots it in a mixed server node
 * that holds the session locator node and a restored job manager server node. It then expands the
 * tree and adds the job manager sync progress panel. Each later showing starts the activatable
 * top-level nodes and the session locator node, selects that node if nothing is selected, and
 * marks the locator as enabled. Hiding pauses the activatable nodes, and closing clears the
 * setting unless the application is exiting.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.openide.ErrorManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.common.StarSettings;
import star.coremodule.ApplicationManager;
import star.coremodule.JobManagerServer;
import star.coremodule.SimulationCreationDropSupport;
import star.coremodule.StarBeanTreeView;
import star.coremodule.StarBeanTreeViewDropSupport;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class SessionLocatorView extends StarExplorerPanel {
  
  private static final Logger logger = Logger.getLogger(SessionLocatorView.class.getName());

  @StarField("Servers")
  private final static String TITLE = Localizer.getField("TITLE");

  public final static String SESSION_LOCATOR_VIEW_TCID = "sessionLocatorView";
  
  @StarField("Cannot configure server tab")
  private static final String CANNOT_CONFIGURE_SERVER_TAB = Localizer.getField("CANNOT_CONFIGURE_SERVER_TAB");

  private SessionLocatorNode _node;
  
  private boolean _initialized = false;
  /**
   * Static, so getBeanTreeView returns null until some instance has been shown, and after that
   * returns the tree of the most recently initialized view.
   */
  private static BeanTreeView _treeView;
  
  public SessionLocatorView(SessionLocatorNode node) {
    super();

    _node = node;
    // The explorer selection is the context of the job manager nodes' actions.
    associateLookup(new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[0], new Object[0]));

    dock();
    setDisplayName(TITLE);

    requestActive();
  }

  public static BeanTreeView getBeanTreeView() {
    return _treeView;
  }

  @Override
  public int getPersistenceType() {
      return TopComponent.PERSISTENCE_NEVER;
  }

  public void restoreView() {
    dock();
    open();
  }

  /**
   * Retries the explorer mode lookup up to 10 times with a 200 ms sleep between tries, so it waits
   * about two seconds at most. If the mode never appears, the view is left undocked. An
   * interrupted sleep just moves on to the next try.
   */
  private void dock() {
    Mode m = WindowManager.getDefault().findMode("explorer");
    final int MAX_TRIES = 10;
    int nTries = 0;
    for (; null == m && nTries < MAX_TRIES; m = WindowManager.getDefault().findMode("explorer"), ++nTries) {
      try {
        Thread.sleep(200);
      }
      catch (InterruptedException e) {
      }
    }
    if(m != null) {
      m.dockInto(this);
    }
  }

  /**
   * Expands every path from the model's root downwards.
   */
  private void expandAll(JTree tree) {
    TreeNode root = (TreeNode) tree.getModel().getRoot();
    expandAll(tree, new TreePath(root));
  }

  /**
   * Recurses into each child before expanding the parent path, so the whole subtree ends up
   * expanded.
   */
  private void expandAll(JTree tree, TreePath parent) {
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    if (node.getChildCount() >= 0) {
      for (Enumeration e = node.children(); e.hasMoreElements();) {
        TreeNode n = (TreeNode) e.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandAll(tree, path);
      }
    }
    tree.expandPath(parent);
  }
  
  @Override
  protected void componentShowing() {
    // This guard builds the tree, the drop targets and the server root only on the first showing;
    // later showings go straight to the start-up steps below.
    if(!_initialized) {
      _initialized = true;
      setLayout(new BorderLayout());
      _treeView = new StarBeanTreeView();
      add(_treeView, BorderLayout.CENTER);
      final JTree tree = ((StarBeanTreeView)_treeView).getTree();
      // The tree itself accepts simulation-creation drops, while the view also gets a bean-tree
      // drop support that is created lazily through the supplier.
      tree.setDropTarget(new DropTarget(
        tree, new SimulationCreationDropSupport()));
      // With the root hidden, the children of the mixed server node appear as the top-level
      // entries.
      tree.setRootVisible(false);
      ((StarBeanTreeView)_treeView).setDropTarget(true, () -> new StarBeanTreeViewDropSupport(_treeView, tree, true));
      
      // If either node fails introspection, the failure is logged and the root context is left
      // unset. The tree is still expanded and the progress panel is still added.
      try {
        MixedServerNode msn = new MixedServerNode();
        msn.addNode(_node);
        final JobManagerServer jms;
        msn.addNode(new JobManagerServerNode(jms = new JobManagerServer()));
        // restore is called on the new job manager server after its node has joined the root.
        jms.restore();
        getExplorerManager().setRootContext(msn);
      } catch (IntrospectionException e1) {
        logger.log(Level.SEVERE, CANNOT_CONFIGURE_SERVER_TAB, e1);
      }

      expandAll(tree);
      
      final JobManagerSyncAction action = SystemAction.get(JobManagerSyncAction.class);
      this.add(action.getProgressPanel(), BorderLayout.SOUTH);
      
    }
    super.componentShowing();
    setMainWindowTitle();

    // start any activatables
    getActivatableNodes().forEach(Activatable::start);
    // Starts the session locator node directly, whatever the root context holds.
    _node.start();
    
    //if we didn't select any node, make sure to select the session locator node
    if (getExplorerManager().getSelectedNodes().length == 0) {
      // Selection is deferred to the event queue; requestActive runs first so the selection lands
      // in an active view.
      EdtUtils.invokeLater(new Runnable() {
        @Override
        public void run() {
          requestActive();
          selectNode(_node);
        }
      });
    }
    // Marks the Servers tab as enabled; componentClosed resets this.
    StarSettings.getSingleton().setSessionLocatorEnabled(true);

  }
  
  /**
   * Only direct children of the root context are considered, so nested nodes are not started or
   * paused here.
   */
  private Stream<Activatable> getActivatableNodes() {
    return Arrays.stream(getExplorerManager().getRootContext().getChildren().getNodes()).filter(Activatable.class::isInstance)
      .map(Activatable.class::cast);
  }

  @Override
  protected void componentHidden() {
    getActivatableNodes().forEach(Activatable::pause);
    super.componentHidden();
  }

  @Override
  public void componentClosed() {
    super.componentClosed();
    // Skipping the reset during exit leaves the setting true, so the enabled state outlasts
    // application shutdown.
    if(!ApplicationManager.getSingleton().isExiting())
      StarSettings.getSingleton().setSessionLocatorEnabled(false);
  }
  
  /**
   * Any Throwable is reported through ErrorManager instead of propagating to the caller.
   */
  public void selectNode(Node node) {
    try {
      getExplorerManager().setSelectedNodes(new Node[] { node });
    }
    catch (Throwable e) {
      ErrorManager.getDefault().notify(e);
    }
  }
  
  @Override
  protected String preferredID() {
      return SESSION_LOCATOR_VIEW_TCID;
  }
  
  /** This method fires property changes for the properties of the currently selected session */
  public void updateSelectedNodeProperties() {
    try {
      Node[] selected = getExplorerManager().getSelectedNodes();
      if(selected.length > 0 && selected[0] instanceof SessionNode) {
        ((SessionNode) selected[0]).updateProperties();
      }
    } catch (Throwable e) {
      ErrorManager.getDefault().notify(e);
    }
  }
  
  @Override
  protected void updateTitle() {
    setDisplayName(TITLE);
  }

  @StarField("${Branding.STAR_CCM_PRODUCT_NAME}")
  private final static String STARCCM = Localizer.getField("STARCCM");
  /**
   * Sets the main window title to the localized product name each time the view shows.
   */
  private void setMainWindowTitle() {
    WindowManager.getDefault().getMainWindow().setTitle(STARCCM);
  }

  @Override
  public Component getDefaultComponent() {
	  return _treeView;
  }
  
}
