/*
 * An explorer panel that shows a simulation node tree for the directed mesher, with Close and
 * Update buttons. It serves as the multiview element that GuidedMesherMultiviewDesc hands out. The
 * constructor builds the tree and buttons, registers a weak listener on the vis registry,
 * associates a lookup and explores the root node. setExploredNode swaps the root, republishes the
 * lookup objects and expands the children later. Selection helpers all funnel into selectNodes on
 * the explorer manager. CL tracks the activated top component and closes the view once the
 * remembered one is no longer open. CL2 refreshes the lookups when the process object reports root
 * activation.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.ErrorManager;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Mutex;
import org.openide.util.WeakListeners;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.StarBeanTreeView;
import star.coremodule.actions.SimulationCookie;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * The directed mesher view.
 */
public class GuidedMesherView extends StarExplorerPanel
                              implements MultiViewElement
{
  private StarBeanTreeView    _treeView;
  private CL                  _chl;
  private CL2                 _chl2;
  /**
   * Held weakly, so remembering the last activated component does not keep it alive. It stays null
   * until CL first sees an activated component.
   */
  private WeakReference<TopComponent> _currentTC = null;
  /**
   * Must be assigned before setExploredNode runs, because that method writes the lookup objects.
   * CL2 checks it for null.
   */
  private StarExplorerLookup  lkp            = null;
  /**
   * Set through setScene. While it is null, the Close button does nothing.
   */
  private Scene               _scene         = null;

  private MultiViewElementCallback _callback = null;
  private GuidedMesherMultiviewDesc _desc = null;
  private StarBeanNode        _root = null;

  JButton                     _closeButton = null;


  public Node EMPTY = new EmptySceneNode(Children.LEAF);

  @StarField ("Close Directed Mesh")
  public final static String CLOSE  = Localizer.getField("CLOSE");

  @StarField ("WARNING: Directed mesher cannot be closed while patch mesh panel is open!")
  private final static String  CANT_CLOSE_MSG  =
    Localizer.getField("CANT_CLOSE_MSG");

  @StarField ("WARNING: Directed mesher cannot be closed while meshing is executing!")
  private final static String  CANT_CLOSE_MESHING_MSG  =
      Localizer.getField("CANT_CLOSE_MESHING_MSG");

  @StarField ("Update Directed Mesh")
  public final static String UPDATE = Localizer.getField("UPDATE");

  /**
   * Returns the view owned by the simulation node's guided mesher description, or null when that
   * node has no such description.
   */
  public static GuidedMesherView getInstance(SimulationProcessObject spo)
    {
      SimulationProcessNode spn = spo.getSimulationProcessNode();

      GuidedMesherMultiviewDesc desc =
                                        spn.getDescription(GuidedMesherMultiviewDesc.class);

      return (desc != null) ? desc.getGuidedMesherView() : null;
    }
  
  public GuidedMesherView(StarBeanNode root, GuidedMesherMultiviewDesc desc)
  {
    _root = root;
    _desc = desc;
    // _chl is kept in a field because WeakListeners holds the listener weakly. A listener with no
    // other strong reference could be collected and stop receiving events.
    _chl = new CL();
    _treeView = new StarBeanTreeView();
    _treeView.setTopComponent(this);

    initComponents();

    VisRegistry.getDefault().addPropertyChangeListener(
      WeakListeners.propertyChange(_chl, VisRegistry.getDefault()));
    // The lookup is created inline here so it exists before setExploredNode below uses it.
    associateLookup(lkp = new StarExplorerLookup(
                            getExplorerManager(),
                            getActionMap(), new Object[0], new Object[0]));
    setExploredNode(_root);
  }

  /**
   * Makes the view attach itself as a scene manager node listener at most once, even when
   * setExploredNode runs again for a new root.
   */
  private boolean attached = false;

  public void setExploredNode(final StarBeanNode node)
  {
    // A null node closes the view instead of exploring anything.
    if ( null == node ) {
      notifyClosed();
      return;
    }

    ExplorerManager expMan = getExplorerManager();

    // Do nothing if the root node is re-set to itself.
    if (node == expMan.getRootContext()) {
      return;
    }

    /*
     * Set up the lookup data
     */
    SimulationProcessObject spo = node.getSimulationProcessObject();
    SimulationCookie sc = new SimulationCookie(spo);
    lkp.setSimLookupObjects(new Object[] { sc }, new Object[] { spo });

    // A new CL2 is stored in the field for each new root, which keeps the weakly registered
    // listener reachable.
    _chl2 = new CL2();
    spo.addPropertyChangeListener(WeakListeners.propertyChange(_chl2,spo));

    expMan.setRootContext(node);
    expMan.setExploredContext(node);

    // Expand the children of the new root later on the event dispatch thread
    EdtUtils.invokeLater(new Runnable() {
      public void run()
        {
          // Runs after setExploredNode returns and expands only the direct children of the new
          // root.
          final Node[] children = node.getChildren().getNodes();
          for (int i = 0; i != children.length; i++) {
            expandNode(children[i]);
          }
        }
    });

    if ( !attached ) {
      // Uses the simulation of _root, not of the new node. If it is null, attaching is tried again
      // on the next setExploredNode.
      Simulation sim = _root.getSimulationProcessNode().getSimulation();
      if ( null != sim ) {
        sim.getSceneManager().attachNodeListener(this);
        attached = true;
      }
    }
  }

  protected String preferredID() { return "subView"; }

  public int getPersistenceType()
  {
    // The view is never saved with the window layout.
    return TopComponent.PERSISTENCE_NEVER;
  }

  private void initComponents() {
    setLayout(new BorderLayout());

    JPanel panel = NeoGui.createVerticalBoxPanel();

    panel.add(_treeView);

    JPanel btnPanel = NeoGui.createHorizontalBoxPanel();

    _closeButton = new JButton(CLOSE);
    _closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if ( null == _scene ) {
            return;
          }

          // Close is refused while a part is being edited or a mesh is being generated. The reason
          // is printed to the simulation output and the view stays open.
          if (_scene.isEditingPart()) {
            _scene.getSimulation().println(CANT_CLOSE_MSG);
          }
          else if (_scene.getSimulation().
                     getMeshPipelineController().isGeneratingMesh()) {
            _scene.getSimulation().println(CANT_CLOSE_MESHING_MSG);
          }
          else {
            notifyClosed();
          }
        }
      });

    JButton updateButton = new JButton(UPDATE);
    updateButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Update is delegated entirely to the owning description.
          _desc.notifyUpdate();
        }
      });

    btnPanel.add(_closeButton);
    btnPanel.add(updateButton);
    panel.add(btnPanel);

    add(panel, BorderLayout.CENTER);
  }

  public void notifyClosed()
  {
    _desc.notifyClosed();
  }
  
  public void setScene(Scene scene)
  {
    _scene = scene;
  }

  public void setCloseButtonEnabled(boolean enabled)
  {
    if (_closeButton != null) {
      _closeButton.setEnabled(enabled);
    }
  }

  public void setMultiViewCallback(MultiViewElementCallback callback) {
    _callback = callback;
  }

  public JComponent getVisualRepresentation() {
    return this;
  }

  public JComponent getToolbarRepresentation() {
    return new JPanel();
  }

  public CloseOperationState canCloseElement() {
    // Reports an unsafe close state whose proceed and discard actions both do nothing.
    return MultiViewFactory.createUnsafeCloseState(
      "ID_TEXT_CLOSING", // NOI18N
      MultiViewFactory.NOOP_CLOSE_ACTION,
      MultiViewFactory.NOOP_CLOSE_ACTION);
  }

  public void requestElementActive() {
    if ( null != _callback ) {
      _callback.requestActive();
    }
  }

  public boolean isSelectedElement() {
    if ( null != _callback ) {
      return _callback.isSelectedElement();
    }
    return false;
  }

  /**
   * With a callback, activates the enclosing top component only if it is not already the selected
   * one in the explorer mode. When no explorer mode is found, nothing happens. Without a callback,
   * the default activation is used.
   */
  public void requestActive() {
    if ( null != _callback ) {
      TopComponent tc = _callback.getTopComponent();
      Mode mode = WindowManager.getDefault().findMode("explorer");
      if ( null != mode ) {
        TopComponent stc = mode.getSelectedTopComponent();
        if (stc != tc) {
          tc.requestActive();
        }
      }
    }
    else {
      super.requestActive();
    }
  }

  public void selectRoot() {
    setSelected(getRootContext());
  }

  public Node getRootContext() {
    return getExplorerManager().getRootContext();
  }

  public StarBeanNode getRoot() {
    return _root;
  }

  public void setSelected(Node node) {
    selectNodes(new Node[] {node});
  }
  
  public Node[] getSelectedNodes() {
    return getExplorerManager().getSelectedNodes();
  }

  public void expandNode(Node node) {
    _treeView.expandNode(node);
  }

  public void selectAndExpandNode(Node node) {
    setSelected(node);
    expandNode(node);
  }

  /**
   * Rebuilds the selection as the current nodes plus the new node. A node that is already selected
   * is appended a second time.
   */
  public void addToSelectedNodes(Node node) {
    Vector<Node> v = new Vector<Node>();
    Node[] nodes = getSelectedNodes();

    for (int i = 0; i < nodes.length; i++) {
      v.add(nodes[i]);
    }
    v.add(node);
    selectNodes(v.toArray(new Node[0]));
  }
  
  public void deselectNode(Node node) {
    Node[] nodes = getSelectedNodes();
    // With fewer than two nodes selected nothing changes, so this method never empties the
    // selection. For example, with selection {A}, deselectNode(A) keeps A.
    if ( nodes.length < 2 ) {
      return;
    }

    Vector<Node> v = new Vector<Node>();
    for (int i = 0; i < nodes.length; i++) {
      if ( nodes[i] != node ) {
        v.add(nodes[i]);
      }
    }
    selectNodes(v.toArray(new Node[0]));
  }
  
  public void deselectAll() {
    selectNodes(new Node[0]);
  }
  
  public void selectNodes(Node[] nodes) {
    try {
      // Any Throwable from the explorer manager, such as a vetoed change, is reported through the
      // error manager rather than thrown to the caller.
      getExplorerManager().setSelectedNodes(nodes);
    }
    catch ( Throwable e ) {
      ErrorManager.getDefault().notify(e);
    }
  }

  public void componentHidden()
  {
    super.componentHidden();
  }

  public void componentShowing()
  {
    super.componentShowing();

    // Each time the panel shows, relinks the tree's selection history actions to it and reopens
    // the property sheet if it was closed temporarily.
    _treeView.getSelectionHistory().linkHistoryActions(this);

    final StarSheet propSheet = StarSheet.findDefault();
    if (propSheet != null && propSheet.isTemporaryClose())
    {
      propSheet.open();
    }
  }

  public void componentOpened()
  {
    super.componentShowing();
  }

  public void componentClosed()
  {
    super.componentClosed();
  }

  private void selectView(TopComponent tc) {

  }

  /**
   * Runs on the event thread through Mutex.EVENT. If a different component is activated, it is
   * remembered weakly; the same one returns early. If nothing is activated and the remembered
   * component is no longer among the opened ones, it is forgotten and the view closes.
   */
  final class CL implements PropertyChangeListener {
    public void propertyChange(final PropertyChangeEvent evt) {
      Mutex.EVENT.writeAccess(new Runnable() {
          public void run() {
            TopComponent tc = TopComponent.getRegistry().getActivated();

            if (tc != null) {
              TopComponent ctc= null;
              if (_currentTC != null) {
                ctc = _currentTC.get();
              }
              // Identity check, so reactivating the same component causes no work.
              if (ctc == tc) {
                return;
              }
              _currentTC = new WeakReference<TopComponent>(tc);
              ctc = tc;

              selectView(ctc);
            }
            else {
              // nothing activated; close if the remembered component is no longer open
              if (_currentTC != null) {
                Set<TopComponent> tcs = TopComponent.getRegistry().getOpened();
                TopComponent ctc = _currentTC.get();
                if (ctc != null && !tcs.contains(ctc)) {
                  _currentTC = null;
                  notifyClosed();
                }
              }
            }
          }
        });
      }
    }


  /**
   * Reacts only to the RootObjectActive property. It refreshes the lookups on the event thread so
   * that their consumers see the current root state.
   */
  private class CL2 implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if (!"RootObjectActive".equals(evt.getPropertyName())) {
        return;
      }

      if (lkp == null) {
        return;
      }

      Mutex.EVENT.writeAccess(new Runnable() {
          public void run() {
            lkp.kickLookups();
          }
        });
    }
  }

  /**
   * Leaf node showing the default icon, used for the EMPTY field.
   */
  private class EmptySceneNode extends AbstractNode
  {
    public EmptySceneNode(Children children)
    {
      super(children);
      setIconBaseWithExtension("star/coremodule/icons/default.png");
    }
  }
}
