/*
 * Shows the properties of one or more nodes together in a NodeByPropertySheet. The constructor
 * roots the explorer at the single node, or at the youngest common ancestor of several nodes. It
 * then gathers the non-hidden properties into one ordered list, expands the tree and hands the
 * list to the sheet. Last, it ties the panel's lookup to the root's simulation object, and a
 * listener re-kicks the lookups on the event thread whenever that object's active state changes.
 */
package star.coremodule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;

import star.coremodule.actions.SimulationCookie;
import star.coremodule.ui.StarExplorerLookup;
import star.coremodule.ui.StarExplorerPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class EditNodeByPropertyPanel extends StarExplorerPanel {
/*
 * This is a panel that allows the editing of nodes all at once, grouped by Property.
 */
  private boolean wasExpanded = false;

  private JTable _nodeView;
  private NodeByPropertySheet _sheetView;
  private StarExplorerLookup lookup = null;
  private RootObjectListener rootListener;
  private SimulationProcessObject _simObj = null;
  private SimulationCookie _simCookie = null;
  /**
   * True only when more than one node was passed. It switches property gathering to per-node
   * without recursion and changes the table's column resize mode.
   */
  private boolean myIsMultiNodeGrid;

  @StarField("Customize Properties")
  private static final String CUSTOMIZE = Localizer.getField("CUSTOMIZE");

  /**
   * Constructs a panel for editing the properties of the given nodes.
   *
   * @param nodes The nodes to edit.
   */
  public EditNodeByPropertyPanel(Node[] nodes) {

    myIsMultiNodeGrid = (nodes != null)? (nodes.length>1): false;
    // With several nodes, the root is their youngest common ancestor, so every selected node lies
    // in its tree. With one node, that node is the root. Both branches require a StarBeanNode.
    StarBeanNode youngestCommonAncestor = myIsMultiNodeGrid? (StarBeanNode)StarNodeUtilities.findYoungestCommonAncestor(nodes): ((StarBeanNode)nodes[0]);

    ExplorerManager expMan = getExplorerManager();
    expMan.setRootContext(youngestCommonAncestor);

    // Must run before the property loop, because it creates _sheetView, which is filled below. It
    // must also follow the assignment of myIsMultiNodeGrid, which initView reads.
    initComponents();

    // Make an ordered list of the visible properties of the selected nodes. For a single node the
    // properties of its whole subtree are included.

    ArrayList<Node.Property> npList = new ArrayList<>();
    ArrayList<Node> snList = new ArrayList<>();
    for (Node selNode: nodes) {
      // For a single node, getAllProperties walks the whole subtree. For example, a root with two
      // children contributes the non-hidden properties of all three nodes, each once, in
      // first-seen order.
      if (!myIsMultiNodeGrid) {
        npList.addAll(getAllProperties(selNode,snList));
      }
      else {
        // remove duplicates
        List<Node.Property> nodeProps = getProperties(selNode,snList,npList,false);
        // getProperties adds to and returns the very list passed in, so each new non-hidden
        // property of selNode has already been appended to npList before this loop runs.
        for (Node.Property np: nodeProps)
            if (!npList.contains(np))
              npList.add(np);
      }
    }
    // Expands the root and every descendant in the sheet view before the properties are handed
    // over.
    expandAll(youngestCommonAncestor);

    Node.Property[] npArray = new Node.Property[npList.size()];
    npList.toArray(npArray);
    // The sheet gets properties in collection order: node order first, then property-set order
    // within each node.
    _sheetView.setProperties(npArray);
    
    // The root's simulation object supplies both the lookup contents and the active-state events
    // handled by RootObjectListener.
    _simObj = youngestCommonAncestor.getSimulationProcessObject();
    _simCookie = new SimulationCookie(_simObj);
    // The lookup exposes the explorer manager, the action map, the SimulationCookie and the
    // simulation object. The reference is kept so the listener can call kickLookups later.
    associateLookup(lookup = new StarExplorerLookup(getExplorerManager(), getActionMap(), new Object[]{_simCookie}, new Object[]{_simObj}));
    rootListener = new RootObjectListener();
    // The simulation object holds only a weak listener, so it does not keep this panel in memory.
    // The rootListener field keeps the listener itself reachable while the panel lives.
    _simObj.addPropertyChangeListener(WeakListeners.propertyChange(rootListener, _simObj));
  }

  private void initComponents() {

    setLayout(new BorderLayout(0, 2));
    setBorder(new EmptyBorder(new Insets(12, 12, 0, 11)));

    _sheetView = new NodeByPropertySheet();
    _sheetView.setTreePreferredWidth(400);
    _sheetView.setAutoscrolls(true);
    _sheetView.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    JScrollPane gridScrollPane = new JScrollPane();
    gridScrollPane.add(_sheetView);
    add(gridScrollPane);

    JScrollPane scrollPane = initView(_sheetView.getView());
    add(scrollPane, BorderLayout.CENTER);

    final JLabel label = new JLabel(CUSTOMIZE);
    // _nodeView is set by the initView call above, so the label is tied to the sheet's table.
    label.setLabelFor(_nodeView);
    add(label, BorderLayout.NORTH);

  }

  protected JScrollPane initView(final JTable view) {
    _nodeView = view;
    final int PREFERRED_SCROLLABLE_WIDTH = 400;
    // Multi-node grids let the following columns absorb width changes. A single node's table keeps
    // fixed column widths and scrolls horizontally instead.
    _nodeView.setAutoResizeMode(myIsMultiNodeGrid? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS: JTable.AUTO_RESIZE_OFF);
    _nodeView.setColumnSelectionAllowed(true);
    _nodeView.setPreferredScrollableViewportSize(new Dimension(PREFERRED_SCROLLABLE_WIDTH, 200));
    _nodeView.setRowSelectionAllowed(true);
    _nodeView.setVisible(true);
    _nodeView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    JScrollPane nodeScrollPane = new JScrollPane();
    nodeScrollPane.add(_nodeView);
    nodeScrollPane.setViewportView(_nodeView);
    return nodeScrollPane;
  }

  /**
   * @see JComponent#addNotify()
   */
  @Override
  public void addNotify() {
      super.addNotify();
      // addNotify runs each time the panel joins a displayed hierarchy. The flag limits the
      // first-level expansion to the first time only.
      if (!wasExpanded) {
          wasExpanded = true;
          // only expand the first level of children
          Node rootNode = getExplorerManager().getRootContext();
          Node[] childNodes = rootNode.getChildren().getNodes();
          for (int i = 0; i!=childNodes.length; i++)
            expandNode(childNodes[i]);
        }
    }

  public void expandNode(Node node) {
    _sheetView.expandNode(node);
  }

  public void collapseNode(Node node) {
    _sheetView.collapseNode(node);
  }

  /**
   * Recursively expands node and each descendant reached through getChildrenNodes. A null children
   * object ends that branch. Every node in the subtree must be a StarBeanNode, or the cast fails.
   */
  protected void expandAll(Node node) {
    expandNode(node);
    StarBeanNode sbn = (StarBeanNode)node;
    StarChildren kids = sbn.getChildrenNodes();
    Node[] kidNodes = kids==null? null: kids.getNodes();
    if (kidNodes != null)
      for (Node kidNode: kidNodes)
        expandAll(kidNode);
  }

  private class RootObjectListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String prop = evt.getPropertyName();
      // Only the RootObjectActive property is acted on; all other changes of the simulation object
      // are ignored.
      if (!"RootObjectActive".equals(prop)) 
          return;

      // Mutex.EVENT.writeAccess runs the update on the AWT event thread, whatever thread fired the
      // property change.
      if (_simObj != null)
        Mutex.EVENT.writeAccess (new Runnable() {
          @Override
          public void run() {
            // Passes the active state read when the runnable runs, not when the event fired.
            lookup.kickLookups(_simObj.isActive());
          }
        });
    }
  }

  protected Dimension getSuggestedSize() {
    return new Dimension(300, 400);
  }

  protected NodeByPropertySheet getSheetView() {
    return _sheetView;
  }

  private List<Node.Property> getAllProperties(Node node, List<Node> snList) {
    List<Node.Property> npList = new ArrayList<>();
    getProperties(node,snList,npList,true);
    return npList;
  }

  /**
   * Records node in snList and appends each non-hidden property from all its property sets to
   * npList, unless npList already contains an equal one. It returns npList itself. With
   * withRecurse true, it repeats this depth-first for each child, so a parent's properties precede
   * its children's.
   */
  private List<Node.Property> getProperties(Node node, List<Node> snList, List<Node.Property> npList, boolean withRecurse) {
    snList.add(node);
    Node.PropertySet[] propSets = node.getPropertySets();
    for (Node.PropertySet propSet: propSets) {
       Node.Property[] props = propSet.getProperties();
       for (Node.Property prop: props)
        if (!prop.isHidden())
          if (!npList.contains(prop))
            npList.add(prop);
    }
    if (withRecurse) {
      StarBeanNode sbn = (StarBeanNode)node;
      StarChildren kids = sbn.getChildrenNodes();
      Node[] kidNodes = kids==null? null: kids.getNodes();
      if (kidNodes != null)
        for (Node kidNode: kidNodes)
            getProperties(kidNode,snList,npList,withRecurse);
    }
    return npList;
  }

  
}
