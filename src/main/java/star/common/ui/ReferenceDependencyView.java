/*
 * Shows the reference items of one object as a tree inside a NetBeans multiview element, with a
 * read-only field that shows the path of the row under the mouse and Delete All, Close and Help
 * buttons below it. The view keeps itself current by listening for transactions on the root node's
 * root object: each completed transaction calls refreshFromModel, which rebuilds the root node on
 * a SwingWorker thread and installs it on the EDT. Only one refresh runs at a time; requests that
 * arrive meanwhile are held in a shared flag, guarded by this object's lock, and answered by one
 * follow-up refresh. The transaction listener is attached in componentOpened, detached during bulk
 * deletes, and removed in notifyClosed before the description closes the view.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.ErrorManager;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.ReferenceItemCollection;
import star.common.TransactionEvent;
import star.common.TransactionListener;
import star.coremodule.ReferenceDependencyTreeView;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.ui.StarExplorerLookup;
import star.coremodule.ui.StarExplorerPanel;
import star.coremodule.ui.StarSheet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.VisRegistry;

/**
 * Main panel for ReferenceDependencyViews.
 */
public class ReferenceDependencyView extends StarExplorerPanel implements MultiViewElement
{
  /** logger */
  private static final Logger logger = Logger.getLogger(ReferenceDependencyView.class.getName());

  private static final String TREE_NAME = "ReferenceDependencyTreeView";               
  private static final String DELETE_ALL_NAME = "Delete All";    
  private static final String CLOSE_NAME = "Close";
  private static final String HELP_NAME = "Help";
  private static final String NAME_PREFIX = "ReferenceDependencyView";
  private static final String SHOW_PATH = "Path";
  /**
   * Text the path field returns to when the pointer leaves the tree or sits below its last row.
   */
  private static final String DEFAULT_PATH_TEXT = "";
  
  /**
   * Each label is fetched from Localizer by its field key, with the annotation carrying the text
   * for that key.
   */
  @StarField(DELETE_ALL_NAME)
  public static final String DELETE_ALL = Localizer.getField("DELETE_ALL");
  @StarField(CLOSE_NAME)
  public static final String CLOSE = Localizer.getField("CLOSE");
  @StarField(HELP_NAME)
  public static final String HELP = Localizer.getField("HELP");
  /**
   * Put in front of the IntrospectionException message when a refresh cannot build the new root
   * node.
   */
  @StarField("Unable to refresh tree: ")
  public static final String REFRESH_ERR = Localizer.getField("REFRESH_ERR");
  
  private ReferenceDependencyTreeView treeView;
  /**
   * Both listeners are registered through WeakListeners, which hold them only weakly, so these
   * fields are what keep them alive and receiving events.
   */
  private VisRegistryListener registryListener;
  private RootObjectListener rootObjectListener;
  /**
   * Last activated TopComponent seen by VisRegistryListener, held weakly so this view does not
   * keep a closed window in memory.
   */
  private WeakReference<TopComponent> currentTC;
  private StarExplorerLookup explorerLookup;
  /**
   * Set by the multiview framework; null until setMultiViewCallback runs, which the methods using
   * it check for.
   */
  private MultiViewElementCallback callback;
  private ReferenceDependencyMultiviewDesc desc;
  /**
   * Current root of the tree; replaced by setRoot after every refresh and null if a refresh
   * produced no node.
   */
  private ReferenceItemNode root;
  private DeleteAllReferencesAction deleteAllAction;
  /**
   * Guarded by synchronized (this) in refreshFromModel so that only one refresh worker runs at a
   * time.
   */
  private boolean isRefresh;
  private boolean nodeDeleted;
  private boolean isDeleting;

  private JTextField pathField;
  private ReferenceDependencyMouseListener mouseListener;
  /**
   * Created once and reused so that the instance being removed is the same one that was added.
   */
  private TransactionListener listener;

  /**
   * Node representing an empty tree.
   */
  public Node EMPTY = new EmptySceneNode(Children.LEAF);
  
  /**
   * Kept as a field so setRoot can recompute its enabled state whenever the root changes.
   */
  private JButton deleteAllButton;

  /**
   * Get ReferenceDependencyView for corresponding RPO.
   * @param rpo
   * @return ReferenceDependencyView
   */
  public static ReferenceDependencyView getInstance(RootProcessObject rpo)
  {
    // Returns null when the process node holds no ReferenceDependencyMultiviewDesc, so callers
    // must check the result.
    RootProcessNode rpn = rpo.getRootProcessNode();
    ReferenceDependencyMultiviewDesc desc = rpn.getDescription(ReferenceDependencyMultiviewDesc.class);

    return desc != null ? desc.getReferenceDependencyView() : null;
  }
  
  public ReferenceDependencyView(ReferenceItemNode root, ReferenceDependencyMultiviewDesc desc)
  {
    // root must be assigned before initComponents, which reads getRoot().canDestroy() to enable
    // the Delete All button.
    this.root = root;
    this.desc = desc;
    
    this.registryListener = new VisRegistryListener();
    
    // create the tree view
    this.treeView = new ReferenceDependencyTreeView();
    
    // Single selection means getSelectedReferenceNode, which reads only the first selected node,
    // sees the whole selection.
    this.treeView.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    this.mouseListener = new ReferenceDependencyMouseListener();
    
    enableMouseListener(true);

    // SystemAction.get returns the shared instance of the action, so every view uses the same
    // DeleteAllReferencesAction.
    this.deleteAllAction = SystemAction.get(DeleteAllReferencesAction.class);
    
    // Created before initComponents, which configures it and adds it to the south panel.
    this.pathField = new JTextField();
    
    ComponentNameUtils.setNameAndHelpContext(this.treeView, NAME_PREFIX, TREE_NAME);
    
    // do the layout of the panel
    initComponents();
    
    // register vis registry listener
    VisRegistry.getDefault().addPropertyChangeListener(WeakListeners.propertyChange(this.registryListener, VisRegistry.getDefault()));
    
    // create an explorer lookup
    this.explorerLookup = new StarExplorerLookup(getExplorerManager(),getActionMap(), new Object[] { }, new Object[] {  } );
    // explorerLookup must exist before setExploredNode, which writes the root cookie and process
    // object into it.
    associateLookup(this.explorerLookup);

    setExploredNode(root);
    
    handleDeleteAction();
  }

  /**
   * Enable mouse listener
   * @param enable 
   */
  private void enableMouseListener(boolean enable)
  {
    // Both registrations are needed because the path tracking uses mouseMoved, a motion event, and
    // mouseExited, a plain mouse event.
    if (enable)
    {
      this.treeView.getTree().addMouseListener(this.mouseListener);
      this.treeView.getTree().addMouseMotionListener(this.mouseListener);
    }
    else
    {
      this.treeView.getTree().removeMouseListener(this.mouseListener);
      this.treeView.getTree().removeMouseMotionListener(this.mouseListener);
    }
  }

  /**
   * Setup an exploredNode for this view.
   * @param node new exploredNode
   */
  private void setExploredNode(ReferenceItemNode node)
  {
    // A refresh that fails or finds no reference object hands in null, which closes the view
    // instead of showing an empty tree.
    if (node == null)
    {
      notifyClosed();
      return;
    }
    
    ExplorerManager expMan = getExplorerManager();

    // Skipping the current root avoids resetting the lookup and registering another root object
    // listener for the same node.
    if (node == expMan.getRootContext())
      return;
      
    // fix sim lookups
    RootProcessObject rpo = node.getRootProcessObject();
    // The lookup exposes the node's process object and a cookie for it, so actions that query the
    // lookup find them.
    RootObjectCookie rootCookie = new RootObjectCookie(rpo);
    this.explorerLookup.setSimLookupObjects(new Object[] { rootCookie }, new Object[] { rpo });
    
    // make sure we're listening to root object events
    this.rootObjectListener = new RootObjectListener();
    // Replacing the field drops the previous listener's only strong reference, so its weak
    // registration on the old process object lapses.
    rpo.addPropertyChangeListener(WeakListeners.propertyChange(this.rootObjectListener,rpo));

    // Both contexts are set to the node so the tree shows it as its top.
    expMan.setRootContext(node);
    expMan.setExploredContext(node);
  }

  protected String preferredID()
  {
    return "resultView";
  }

  @Override
  public int getPersistenceType()
  {
    // Never persisted, so the window is not restored in a later session.
    return TopComponent.PERSISTENCE_NEVER;
  }

  /**
   * Setup all components.
   */
  private void initComponents()
  {
    // The tree fills the centre; the south panel stacks the path field above a centred row of
    // buttons.
    setLayout(new BorderLayout());

    // text field which shows the reference item path
    this.pathField.setEditable(false);
    this.pathField.setBorder(NeoGui.createSpacedBorder());
    ComponentNameUtils.setNameAndHelpContext(this.pathField, NAME_PREFIX, SHOW_PATH);
    
    // create all the buttons
    this.deleteAllButton = new JButton(DELETE_ALL);
    ComponentNameUtils.setNameAndHelpContext(this.deleteAllButton, NAME_PREFIX, DELETE_ALL_NAME);
    // Enabled only when the root can be destroyed; setRoot re-evaluates this after each refresh.
    this.deleteAllButton.setEnabled(getRoot().canDestroy());
    this.deleteAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // getRoot() is read at click time, so the action always acts on the root installed by the
        // latest refresh.
        deleteAllAction.deleteAllActionPerformed(getRoot());
      }
    } );
    
    JButton closeButton = new JButton(CLOSE);
    ComponentNameUtils.setNameAndHelpContext(closeButton, NAME_PREFIX, CLOSE_NAME);
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        notifyClosed();
      }
    } );

    JButton helpButton = new JButton(HELP);
    ComponentNameUtils.setNameAndHelpContext(helpButton, NAME_PREFIX, HELP_NAME);
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        treeView.launchHelp();
      }
      
    } );
    // Capping Delete All at its preferred size stops the box layout from stretching it across the
    // row.
    this.deleteAllButton.setMaximumSize(this.deleteAllButton.getPreferredSize());

    // The wider of Close and Help sets both preferred and maximum size so the two buttons match;
    // for Close at 80 pixels and Help at 60, both end up 80 wide.
    if (closeButton.getPreferredSize().width> helpButton.getPreferredSize().width) {

      closeButton.setMaximumSize(closeButton.getPreferredSize());

      helpButton.setMaximumSize(closeButton.getPreferredSize());
      helpButton.setPreferredSize(closeButton.getPreferredSize());   
    }
    else {
      helpButton.setMaximumSize(helpButton.getPreferredSize());
      
      closeButton.setMaximumSize(helpButton.getPreferredSize());
      closeButton.setPreferredSize(helpButton.getPreferredSize());
    }
    
    // do the button panel
    
    JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
    // Glue on both sides of the buttons centres them in the row.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(this.deleteAllButton);
    buttonPanel.add(NeoGui.relatedHorizontalStrut());
    buttonPanel.add(closeButton);
    buttonPanel.add(NeoGui.relatedHorizontalStrut());
    buttonPanel.add(helpButton);
    buttonPanel.add(Box.createHorizontalGlue());
   
    JPanel southPanel = NeoGui.createVerticalBoxPanel();
    southPanel.add(NeoGui.relatedVerticalStrut());
    southPanel.add(this.pathField);
    southPanel.add(NeoGui.relatedVerticalStrut());
    southPanel.add(buttonPanel);
    southPanel.add(NeoGui.relatedVerticalStrut());
    
    add(this.treeView,BorderLayout.CENTER);
    add(southPanel,BorderLayout.SOUTH);
  }
  
  /**
   * Sets up the delete action
   */
  private void handleDeleteAction()
  {
    // The explorer lookup was built from this action map, so mapping the "delete" key here routes
    // the explorer's delete action to the delete-all action.
    getActionMap().put("delete", this.deleteAllAction);
  }

  /**
   * Sets the refresh flag for the view
   *
   * @param value true if refreshing
   */
  private void setViewRefresh(boolean value)
  {
    this.isRefresh = value;
  }
  
  /**
   * @return true if the view is refreshing
   */
  private boolean isViewRefreshing()
  {
    return this.isRefresh;
  }
  
  /**
   * sets the boolean if the view has a deleted node
   *
   * @param value true for nodeDeleted
   */
  private void setNodeDeleted(boolean value)
  {
    this.nodeDeleted = value;
  }
  
  /**
   * @return true if the view has a deleted node
   */
  private boolean isNodeDeleted()
  {
    return this.nodeDeleted;
  }
  
  /**
   * Sets the boolean for if the view is deleting
   *
   * @param value true for isDeleting
   */
  private void setDeleting(boolean value)
  {
    this.isDeleting = value;
  }
  
  /**
   * @return true if view is deleting
   */
  private boolean isDeleting()
  {
    return this.isDeleting;
  }

  /**
   * Stops listening for transactions and closes the view.
   */
  public void notifyClosed()
  {
    // Detaching first ensures no transaction starts another refresh on a view that is being
    // closed.
    enableTransactionListener(false);
    this.desc.notifyClosed();
  }

  public void setMultiViewCallback(MultiViewElementCallback cb)
  {
    this.callback = cb;
  }

  public JComponent getVisualRepresentation()
  {
    return this;
  }

  public JComponent getToolbarRepresentation()
  {
    // Returns a new, empty panel on every call, so the element contributes no toolbar controls.
    return new JPanel();
  }

  public CloseOperationState canCloseElement()
  {
    return MultiViewFactory.createUnsafeCloseState("ID_TEXT_CLOSING",
        MultiViewFactory.NOOP_CLOSE_ACTION, MultiViewFactory.NOOP_CLOSE_ACTION);
  }

  public void requestElementActive()
  {
    // Does nothing until the framework has supplied a callback.
    if(callback != null)
    {
      callback.requestActive();
    }
  }

  public boolean isSelectedElement()
  {
    if(callback != null)
    {
      return callback.isSelectedElement();
    }

    return false;
  }

  @Override
  public void requestActive()
  {    
    // activate the callback's top component unless it is already the
    // selected one in the explorer mode
    if(callback != null)
    {
      // Activates the element's window only when the explorer mode exists and another window is
      // selected there; if the mode is missing, nothing happens.
      TopComponent tc = callback.getTopComponent();
      
      Mode mode = WindowManager.getDefault().findMode("explorer");

      if (mode != null)
      {
        TopComponent selectedTc = mode.getSelectedTopComponent();
        
        if (selectedTc != tc)
          tc.requestActive();
      }
    } 
    else
    {
      // Without a callback the view is activated as a standalone TopComponent.
      super.requestActive();
    }
  }

  /**
   * Selects the root node
   */
  public void selectRoot()
  {
    setSelected(getRootContext());
  }

  /**
   * Returns the root node
   *
   * @return root node
   */
  public Node getRootContext()
  {
    return getExplorerManager().getRootContext();
  }

  /**
   * Get the root ReferenceItemNode
   * 
   * @return the root ReferenceItemNode
   */
  public ReferenceItemNode getRoot()
  {
    return this.root;
  }

  /**
   * Used internally for updating the Root node.
   *
   * @param root  root node
   */
  private void setRoot(ReferenceItemNode root)
  {
    this.root = root;
    this.deleteAllButton.setEnabled(root != null && root.canDestroy());
  }

  /**
   * Sets a new selected node
   *
   * @param node node to select
   */
  public void setSelected(Node node)
  {
    // Wraps the node in a one-element array and goes through selectNodes, so any failure is
    // reported rather than thrown.
    selectNodes(new Node[]
            { node });
  }

  /**
   * Returns the current selected nodes
   *
   * @return currently selected nodes
   */
  public Node[] getSelectedNodes()
  {
    return getExplorerManager().getSelectedNodes();
  }

  /**
   * @return an empty array
   */
  public Node[] getSelectedReferenceNodes()
  {
    // Always empty, whatever the tree's selection.
    return new Node[0];
  }

  /**
   * Expands the tree for the specified node
   *
   * @param node node to expand
   */
  public void expandNode(Node node)
  {
    this.treeView.expandNode(node);
  }

  /**
   * expands all nodes
   */
  public void expandAll()
  {
    this.treeView.expandAll();
  }

  /**
   * Selects and expands the tree for the specified node
   *
   * @param node node to expand
   */
  public void selectAndExpandNode(Node node)
  {
    setSelected(node);
    expandNode(node);
  }

  /**
   * Adds the specified node to the list of nodes which are currently selected
   *
   * @param node node
   */
  public void addToSelectedNodes(Node node)
  {
    Node[] selectedNodes = getSelectedNodes();
    // Arrays.asList is fixed-size, so the selection is copied into an ArrayList before appending;
    // duplicates are not filtered.
    java.util.List<Node> nodeList = new java.util.ArrayList<Node>(java.util.Arrays.asList(selectedNodes));
    
    nodeList.add(node);
    selectNodes(nodeList.toArray(new Node[nodeList.size()]));
  }

  /**
   * Deselects a previously selected node
   *
   * @param node node to deselect
   */
  public void deselectNode(Node node)
  {
    Node[] selectedNodes = getSelectedNodes();
    // With fewer than two nodes selected nothing changes, so this method never empties the
    // selection; deselectAll does that.
    if(selectedNodes.length < 2) return;

    java.util.List<Node> nodeList = new java.util.ArrayList<Node>();
    for(int i = 0; i < selectedNodes.length; i++)
    {
      // add current node if not specified
      if(selectedNodes[i] != node)
      {
        nodeList.add(selectedNodes[i]);
      }
    }

    // set the selection
    selectNodes(nodeList.toArray(new Node[nodeList.size()]));
  }

  /**
   * Deselects all the nodes
   */
  public void deselectAll()
  {
    selectNodes(new Node[0]);
  }

  /**
   * Selects the specified array of nodes
   *
   * @param nodes nodes to be selected
   */
  public void selectNodes(Node[] nodes)
  {
    try
    {
      // setSelectedNodes can throw PropertyVetoException, for example for nodes outside the root
      // context; all throwables are passed to ErrorManager instead of reaching the caller.
      getExplorerManager().setSelectedNodes(nodes);
    } catch (Throwable e)
    {
      ErrorManager.getDefault().notify(e);
    }
  }
  
  /**
   * Delete the list of ReferenceItems.  For performance, delete the whole list in one call so that the  
   * tree is refreshed only once during the whole batch of deletions, instead of refreshing every single node.
   * @param toDeleteList list of reference items to delete
   */
  public void deleteNodes(List<ReferenceItemNode> toDeleteList)
  {
    try {
    // The listener is detached so each destroy does not start its own refresh; deleting five nodes
    // then costs one refresh instead of five.
    enableTransactionListener(false);
    setDeleting(true);
    
    for(ReferenceItemNode node : toDeleteList)
    {
      try
      {
        // A node that fails to destroy is skipped and the rest of the batch still runs.
        node.destroy();
      }
      catch(Exception e)
      {
       
      }
    }
    
    setDeleting(false);
    }
    finally {
      // Runs even if the loop throws, so the tree is rebuilt and listening resumes in every case.
      refreshFromModel();
      enableTransactionListener(true);
    }
  }

  /**
   * @return the selected ReferenceItemNode.
   */
  public ReferenceItemNode getSelectedReferenceNode()
  {
    // Looks at the first selected node only; returns null when nothing is selected or that node is
    // not a ReferenceItemNode.
    if(getSelectedNodes() != null && getSelectedNodes().length > 0
        && getSelectedNodes()[0] instanceof ReferenceItemNode)

      return (ReferenceItemNode)getSelectedNodes()[0];

    return null;
  }
  
  @Override
  public void componentHidden()
  {
    super.componentHidden();
  }

  @Override
  public void componentShowing()
  {
    super.componentShowing();

    StarSheet propSheet = StarSheet.findDefault();

    // Reopens the property sheet if it had been closed only temporarily.
    if (propSheet != null && propSheet.isTemporaryClose())
    {
      propSheet.open();
    }
  }
  
  private void enableTransactionListener(boolean enable)
  {
    ReferenceItemNode root = getRoot();
    
    // Without a root or root object there is nothing to listen to, so enabling and disabling both
    // do nothing.
    if (root == null || root.getRootObject() == null)
      return;

    if (enable)
    {
      if (this.listener == null)
        this.listener = new TransactionListener() 
        {
          public void transactionComplete(TransactionEvent evt)
          {
            // Every completed transaction triggers a refresh; refreshFromModel merges calls that
            // overlap a running refresh.
            refreshFromModel();
          }
        };

      root.getRootObject().addTransactionListener(this.listener);
    }
    else
    {
      if (this.listener != null)
        root.getRootObject().removeTransactionListener(this.listener);
    }
  }

  @Override
  public void componentOpened()
  {
    // Listening starts when the window opens, pairing with the removal in notifyClosed.
    enableTransactionListener(true);
    super.componentShowing();
  }

  @Override
  public void componentClosed()
  {
    super.componentClosed();
  }

  /**
   * Set when a refresh is requested while another is running; done() consumes it, so three
   * transactions during one refresh lead to a single follow-up refresh.
   */
  private boolean hadUnansweredRefreshRequest = false;
  
  /**
   * Refreshes the tree from the model
   */
  private void refreshFromModel()
  {
    // Testing and setting the flag under one lock keeps two callers from both starting a worker.
    synchronized (this) {
      if (isViewRefreshing())
      {
        hadUnansweredRefreshRequest = true;
        return;
      }

      setViewRefresh(true); // refresh is starting, prevent other refresh threads from starting
    }
    
    SwingWorker<ReferenceItemNode, Void> worker = new SwingWorker<ReferenceItemNode, Void>()
    {
      protected ReferenceItemNode doInBackground() // called on worker thread
      {
        // Hover handling is off while the tree is rebuilt; done() turns it back on only if a root
        // remains.
        enableMouseListener(false);

        ReferenceItemNode node = null;

        // create the item and recreate a new one

        ReferenceItemNode root = getRoot();

        ClientServerObject refObject = root.getReferenceObject();
        // Returning null here leads done() to close the view through setExploredNode.
        if (refObject == null)
          return null;
        // References are fetched again from the model, so the new node reflects deletions and
        // other changes made by transactions.
        ReferenceItemCollection objects = ReferenceItemCollection.getReferencesForObject(refObject);

        try
        {
          RootProcessNode processNode = desc.getAssociatedRootProcessNode();

          // When a process node is associated, the new item node is tied to its process object.
          if (processNode != null)
            node = new ReferenceItemNode(processNode.getRootProcessObject(), objects.getRoot());
          else
            node = new ReferenceItemNode(objects.getRoot());
        } catch (IntrospectionException e)
        {
          // The error is logged and node stays null, which closes the view in done().
          logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, REFRESH_ERR
              + e.getMessage(), e);
        }
        return node;
      }

      @Override
      public void done() // called on EDT
      {
        
        try
        {
          ReferenceItemNode node = null;
          try
          {
            // If the worker threw or was interrupted, node stays null and the view closes.
            node = get();
          } catch (InterruptedException e)
          {
            e.printStackTrace();
          } catch (ExecutionException e)
          {
            e.printStackTrace();
          }

          // Installs the rebuilt node as the tree's root; setRoot below then keeps getRoot() in
          // step with it.
          setExploredNode(node);

          // expand all nodes
          expandAll();

          synchronized (ReferenceDependencyView.this) {
            // Clearing the flag before the follow-up check lets a pending request start a new
            // worker.
            setViewRefresh(false);
          }
          
          if (isNodeDeleted())
            ReferenceDependencyView.this.treeView.selectRowAfterDelete();

          setNodeDeleted(false);
          
          // keep the root in step with the refreshed node
          setRoot(node);
        }
        finally
        {
          // In finally so the pointer listener is restored even if installing the node threw.
          enableMouseListener(getRoot() != null);

          boolean followUp;
          synchronized (ReferenceDependencyView.this) {
            // Read and reset together under the lock so a request arriving now is either answered
            // here or starts its own refresh.
            followUp = hadUnansweredRefreshRequest;
            hadUnansweredRefreshRequest = false;
          }
          if (followUp)
          {
            // Scheduled with invokeLater so the follow-up starts after this done() returns rather
            // than nested inside it.
            EdtUtils.invokeLater(new Runnable()
            {
              @Override
              public void run()
              {
                refreshFromModel();
              }
            });
          }
        }
      }
    };

    worker.execute();
  }
  
  private void selectView(TopComponent tc)
  {

  }

  @Override
  public Component getDefaultComponent() {
    // Names the tree as the component that should receive focus.
    return this.treeView;
  }

  /**
   * Registry listener
   */
  final class VisRegistryListener implements PropertyChangeListener
  {
    /**
     * Property change
     *
     * @param evt event
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Run on the EDT through Mutex.EVENT, since it reads and changes window state.
      Mutex.EVENT.writeAccess(new Runnable()
      {
        public void run()
        {
          TopComponent tc = TopComponent.getRegistry().getActivated();
          if(tc != null)
          {
            // When the activated window differs from the remembered one, it becomes the new
            // remembered window.
            TopComponent ctc = currentTC != null ? currentTC.get() : null;
            if(ctc != tc)
            {
              currentTC = new WeakReference<TopComponent>(tc);
              ctc = tc;

              selectView(ctc);
            }

          }
          else if(currentTC != null)
          {
            // With no window activated, the view closes itself if the remembered window is no
            // longer open, for example after the user closed it.
            Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();

            TopComponent ctc = currentTC.get();
            if(ctc != null)
            {
              if(!tcs.contains(ctc))
              {
                currentTC = null;
                notifyClosed();
              }
            }
          }
        }
      });
    }
  }
  
  /**
   * RootObjectListener
   */
  private class RootObjectListener implements PropertyChangeListener
  {

    public void propertyChange(PropertyChangeEvent evt)
    {
      // only root object activation changes are of interest
      if(!"RootObjectActive".equals(evt.getPropertyName()))
        return;
    
      // on rootObject de/activation force a refresh of the sim lookups
      if(explorerLookup != null)
      {
        Mutex.EVENT.writeAccess(new Runnable() {
          public void run()
          {
            // Refreshed on the EDT so lookup listeners see the process object's new activation
            // state.
            explorerLookup.kickLookups();
          }
        });
      }
    }
  }
  
  private class EmptySceneNode extends AbstractNode{
  
    public EmptySceneNode(Children children)
    {
      super(children);
  
      // Gives the empty-tree placeholder the default core module icon.
      setIconBaseWithExtension("star/coremodule/icons/default.png");
    }
  }
   
  private class ReferenceDependencyMouseListener extends MouseAdapter
  {
    public void mouseMoved(MouseEvent e) 
    {
      // getClosestRowForLocation returns the nearest row even below the last one, and -1 for an
      // empty tree, where getRowBounds returns null; both cases clear the field.
      int row = ReferenceDependencyView.this.treeView.getTree().getClosestRowForLocation(e.getX(), e.getY());
      Rectangle bounds = ReferenceDependencyView.this.treeView.getTree().getRowBounds(row);
      
      // With the last row at y 100 and height 16, a pointer at y 130 gives 116 < 130, so the field
      // is cleared.
      if (bounds == null || bounds.y + bounds.height < e.getY()) // pointer is below the last row
      { 
        ReferenceDependencyView.this.pathField.setText(DEFAULT_PATH_TEXT);
        return;
      }
      
      TreePath selPath = ReferenceDependencyView.this.treeView.getTree().getPathForRow(row);
      
      // The row passed the bounds check, so its path exists; Visualizer maps the tree object back
      // to its node.
      Object obj = selPath.getLastPathComponent();
      Node node = Visualizer.findNode(obj);
      
      if (node instanceof ReferenceItemNode)
      {  
        // The path text is built by ReferenceDependencyItemPath from the hovered node; rows that
        // are not reference items leave the field unchanged.
        ReferenceDependencyItemPath itemPath = new ReferenceDependencyItemPath();
        String path = itemPath.getPath((ReferenceItemNode)node);
        
        ReferenceDependencyView.this.pathField.setText(path);
        // Moving the caret to 0 keeps the start of a long path visible.
        ReferenceDependencyView.this.pathField.setCaretPosition(0);
      }
    }
    
    public void mouseExited(MouseEvent e)
    {
      // Leaving the tree clears the field so it never shows a stale path.
      ReferenceDependencyView.this.pathField.setText(DEFAULT_PATH_TEXT);
    }
  }
  
}
