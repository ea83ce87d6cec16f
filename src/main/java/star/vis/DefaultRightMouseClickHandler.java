/*
 * Turns a right-click over a scene's graphics into a selection and a context menu. It first tries
 * to pick something under the cursor, in priority order: curves, points, surfaces, then volumes. A
 * hit selects the part's node; a miss selects the scene itself. It then reads the simulation
 * view's current selection and builds a popup. The popup combines the selected nodes' own actions
 * with scene-specific actions and a Displayers submenu of In/Hidden checkboxes, one column per
 * displayer. Selection must be updated before the selected nodes are read, because the popup is
 * built from that selection and not from the raw pick.
 */
package star.vis;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.openide.actions.OpenAction;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.nodes.NodeOp;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.ProxyLookup;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.CoordinateSystem;
import star.common.Displayable;
import star.common.PartsProviderUtilities;
import star.common.Selectable;
import star.common.Simulation;
import star.common.VolumeSelectable;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.actions.PartsHideAction;
import star.coremodule.actions.PartsShowAction;
import star.coremodule.actions.PartsShowOnlyAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.ui.SimulationView;
import star.coremodule.ui.SingleView;
import star.coremodule.ui.SolidModelerView;
import star.coremodule.ui.StarExplorerUtils;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;
import star.vis.ui.AddToDisplayersDialog;

/** A Mouse Handler that handles user interactivity over
  * a Scene's Graphics space
  */
public class DefaultRightMouseClickHandler
    implements MouseClickHandler
{
  /** localized name */
  @StarField("Multiple Parts")
  private final static String MULTIPLE_PARTS= Localizer.getField("MULTIPLE_PARTS");
  /**
   * Wraps its single argument in bold HTML; used for both the popup header and each part's label
   * in the Displayers submenu.
   */
  @StarField("<html><b>%1$s</b></html>") //format string
  private final static String LABEL_FORM= Localizer.getField("LABEL_FORM");
  /** string */
  @StarField("Displayers")
  private final static String DISPLAYERS= Localizer.getField("DISPLAYERS");
  /** string */
  @StarField("In")
  private final static String IN= Localizer.getField("IN");
  /** string */
  @StarField("Hidden")
  private final static String HIDDEN= Localizer.getField("HIDDEN");
  /** Action */
  @StarAction(display="Hide")
  private static class HideSourcesAction extends LocalizedAbstractAction
  {
    private final Scene _scene;
    public HideSourcesAction( Scene scene)
    {
      _scene=scene;
    }
    /**
     * Acts on whatever nodes are selected in the simulation view, not on the clicked pick. The
     * parts are hidden and also dropped from the highlight set, so no hidden part stays
     * highlighted.
     */
    public void actionPerformed(ActionEvent evt)
    {
      SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
          getSimulationNode(Simulation.getInstance(_scene));
      if (node!=null)
      {
        Node nodes[]=node.getSimulationView().getSelectedNodes();
        Collection<NamedObject> hide=PartsProviderUtilities.getPartsForNodes(nodes);
        _scene.hideParts(hide);
        _scene.removeHighlightParts(hide);
      }
    }
  }

  /** This action assigns the selected parts to one or more displayers
    */
  @StarAction(display="Set Displayers")
  private static class SetDisplayersAction extends LocalizedAbstractAction
  {
    private final Scene _scene;
    public SetDisplayersAction( Scene scene)
    {
      _scene=scene;
    }

    public void actionPerformed(ActionEvent evt)
    {
      SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
          getSimulationNode(Simulation.getInstance(_scene));
      if (node!=null)
      {
        Node nodes[]=node.getSimulationView().getSelectedNodes();
        Collection<NamedObject> parts=PartsProviderUtilities.getPartsForNodes(nodes);
        // The last argument is true only when Ctrl was held as the action fired, tested by masking
        // the event modifiers.
        AddToDisplayersDialog.execute(node.getRootProcessObject(),_scene,parts,
          (evt.getModifiers()&ActionEvent.CTRL_MASK) !=0);
      }
    }
  }

  @StarAction(display="Restore Hidden")
  private class RestoreHiddenAction extends LocalizedAbstractAction
  {
    public void preDisplay()
    {
      // Greys the item out unless the scene currently has hidden parts to restore.
      setEnabled(_scene.hasHiddenParts());
    }
    public void actionPerformed(ActionEvent evt)
    {
      _scene.restoreHiddenParts();
    }
  }

  @StarAction(display="Show Only This Part")
  private static class ShowOnlySourcesAction extends LocalizedAbstractAction
  {
    private final Scene _scene;
    public ShowOnlySourcesAction( Scene scene)
    {
      _scene=scene;
    }

    public void actionPerformed(ActionEvent evt)
    {
      SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
          getSimulationNode(Simulation.getInstance(_scene));
      if (node!=null)
      {
        Node nodes[]=node.getSimulationView().getSelectedNodes();
        Collection<NamedObject> parts=PartsProviderUtilities.getPartsForNodes(nodes);
        // Every displayer in the scene is restricted to the same selected parts, so only those
        // parts remain visible anywhere in the scene.
        for (Displayer d : _scene.getDisplayerManager().getObjects())
          d.showOnlyParts(parts);
      }
    }
  }

  /**
   * Supplies the pick tolerance that every pick in handleClick uses.
   */
  private GenericInteractor _gi=null;
  private final Scene _scene;

  /**
  * constructor
  *@param gi the GenericInteractor called back
  */
  public DefaultRightMouseClickHandler( GenericInteractor gi, Scene scene)
  {
    _gi=gi;
    _scene=scene;
  }

  /** handle a mouse click event
   * @param event the mouse event that describes the click
   */
  public boolean handleClick(MouseEvent event)
  {
    // Only button 3 is handled; any other click returns false so the event counts as not handled
    // here.
    final boolean rightMouseClick= (event.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK;
    if (!rightMouseClick)
      return false;

    SelectTool tool=_scene.getDrawableScene().getSelectTool();
    SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
            getSimulationNode(Simulation.getInstance(_scene));

    SolidModelerView.getInstance(node.getSimulationProcessObject());


    Node[] nodes= null;

    SelectTool.PickResult pick=null;
    NodeTags Tags=NodeTags.getInstance();
    // Picks are tried in a fixed order and the first non-null result wins. Curves (dimension one)
    // are tried only if curve selection is on. Points (dimension zero) are always tried next.
    // Surfaces (two) come next if enabled, then volumes, searched by tags two and three.
    if(SelectionSettings.getSingleton().getSelectCurves())
    {
        Vector<NodeTags.Tag> tag= new Vector<NodeTags.Tag>();
        tag.add(Tags.Topology.Dimension.One);
        pick= tool.pickCell(event.getX(), event.getY(), _gi.getEdgePickTolerance(),tag);
    }
    if(pick == null)
    {
        Vector<NodeTags.Tag> tag= new Vector<NodeTags.Tag>();
        tag.add(Tags.Topology.Dimension.Zero);
        pick= tool.pickPoint(event.getX(), event.getY(), _gi.getEdgePickTolerance(),tag);
    }
    if(pick == null)
    {
        if(SelectionSettings.getSingleton().getSelectSurfaces())
        {
            Vector<NodeTags.Tag> tag=new Vector<NodeTags.Tag>();
            tag.add(Tags.Topology.Dimension.Two);
            pick= tool.pickCell(event.getX(), event.getY(), _gi.getEdgePickTolerance(),tag);
        }
    }
    if(pick == null)
    {
        if(SelectionSettings.getSingleton().getSelectVolumes())
        {
            Vector<NodeTags.Tag> tag=new Vector<NodeTags.Tag>();
            tag.add(Tags.Topology.Dimension.Two);
            tag.add(Tags.Topology.Dimension.Three);
            pick= tool.pickCell(event.getX(), event.getY(), _gi.getEdgePickTolerance(),tag);
        }
    }

    if (pick == null)
    {
        // On empty space the scene becomes the selection, unless Ctrl is held, in which case the
        // existing selection is kept and the menu is built for it.
        if (!event.isControlDown())
            selectScene();
    }
    else
    {
        ClientServerObject part= pick.getClientServerObject();
        // A hit whose object is not a NamedObject ends handling with no menu at all.
        if ( !(part instanceof NamedObject) )
            return false;
        selectNodeForPart((NamedObject)part);
    }

    // Read only after selectScene or selectNodeForPart has run, so the menu reflects the selection
    // those calls just made.
    nodes = node.getSimulationView().getSelectedNodes();

    // With nothing selected there is nothing to build a menu for, so the click is reported as
    // unhandled.
    if (nodes==null || nodes.length==0)
        return false;

    createPopUpMenu(event, nodes, _scene, pick);

    return true;
  }

  /**
   * Depth-first search by identity that returns true when node is parent itself or any descendant
   * of it. For example, a picked boundary node found under a selected region node yields true.
   */
  private boolean pickedNodeTree( Node parent, Node node)
  {
    if (parent == node) return true;

    Node[] children= parent.getChildren().getNodes();

    for (int i= 0; i < children.length; i++)
    {
      if (pickedNodeTree(children[i], node))
        return true;
    }

    return false;
  }

  /**
   * Keeps an existing selection when it already covers the picked part, so right-clicking one
   * member of a multi-selection does not collapse it. Otherwise clears highlights and announces
   * the part as the new selection.
   */
  private void selectNodeForPart( NamedObject part)
  {
    if ( (part == null) || !(part instanceof Selectable) )
        return;

    // With volume selection enabled, a part that knows its volume is swapped for that volume
    // object before its node is looked up.
    if (SelectionSettings.getSingleton().getSelectVolumes() && part instanceof VolumeSelectable)
        part = ((VolumeSelectable)part).getVolumeObject();

    SimulationProcessNode simNode=
      SimulationProcessNodeManager.getSingleton().
        getSimulationNode(Simulation.getInstance(_scene));

    Node node = StarBeanNode.getNode(simNode, part);

    Node[] currentNodes= _scene.getSceneManager().getHighlightManager().getSelectedNodes();
    Collection<ClientServerObject> highlights= _scene.getSceneManager().getHighlightManager().getHighlightedObjects(_scene);

    boolean clearHighlights= true;

    // The selection counts as covering the pick only if some selected node is highlighted in this
    // scene, is Selectable, and has the picked node at or below it in its tree.
    for (int i= 0; i < currentNodes.length; i++)
    {
      Object ds= ((StarBeanNode)currentNodes[i]).getObject();
      if (highlights.contains(ds) &&
          (ds instanceof Selectable) &&
          pickedNodeTree(currentNodes[i], node))
      {
        clearHighlights= false;
        break;
      }
    }

    if (clearHighlights)
    {
      // Highlights are emptied before the selection notice goes out, so observers start from a
      // clean highlight set.
      _scene.getSceneManager().getHighlightManager().highlightNodes(new Node[0]);

      Selectable selection= (Selectable)part;
      Selectable.SelectedNotifier notifier= new Selectable.SelectedNotifier(selection);

      Simulation.getInstance(_scene).getSelectedObservable().notifyObservers(notifier);
    }
  }

  /**
   * Puts the scene's node into the simulation view's selection, and also into the single view's
   * selection when such a view exists.
   */
  private void selectScene()
  {
      SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
          getSimulationNode(Simulation.getInstance(_scene));

      StarBeanNode sceneNode = StarBeanNode.getNode(node, _scene);

    if (node != null) {
      node.getSimulationView().selectNode(sceneNode);
    }
    SingleView sv= SingleView.getInstance(node.getSimulationProcessObject());
    if (sv != null)
      sv.selectNodes(new Node[] { sceneNode });
  }

  /** scan the array of Nodes and return a Collection of the
   * non-null objects behind them
   */
  private static Collection getPartsForNodes( Node[] nodes)
  {
    // Every node is cast to StarBeanNode; nodes with a null object are skipped, so the result can
    // be shorter than the input.
    Vector<Object> sources=new Vector<Object>();
    for (int i=0;i<nodes.length;i++)
    {
      Object ds=((StarBeanNode)nodes[i]).getObject();
      if (ds!=null)
        sources.add(ds);
    }
    return sources;
  }

  /**
   * Submenu holding one panel laid out as a grid. Each part gets a label row, an In row and a
   * Hidden row, with one column per displayer of the scene.
   */
  private static class DisplayersAction extends JMenu
  {
    private final JPanel top= new JPanel();
    /**
     * Reentrancy guard. Unchecking In calls setSelected(false) on the Hidden box, which fires this
     * listener again. The flag makes that nested event return at once, so it does not also trigger
     * restoreHiddenPartTask.
     */
    private boolean inChange= false;
    /**
     * Held in fields because the checkboxes register these listeners through WeakListeners only;
     * the strong reference here keeps them from being garbage-collected while the menu is alive.
     */
    private MyItemListener chl= null;
    private MyMouseListener chl2=null;
    private Scene _scene=null;
    public DisplayersAction(Scene scene)
    {
      super(DISPLAYERS);
      _scene=scene;
      add(top);
    }
    /** listen for displayer checkbox events
    */
    private class MyItemListener
        implements ItemListener
    {
      public void itemStateChanged( ItemEvent e)
      {
        if (inChange)
          return;
        inChange=true;
        // Checking In adds the part to the displayer and enables the Hidden box. Unchecking
        // removes the part, then clears and disables the Hidden box, since hiding makes no sense
        // for a part that is not shown.
        if (e.getSource() instanceof InCB)
        {
          InCB cb= (InCB)e.getSource();
          if (cb.isSelected())
          {
            cb.getDisplayer().addPartTask(cb.getPart());
            cb.getHidden().setEnabled(true);
          }
          else
          {
            cb.getDisplayer().removePart(cb.getPart());
            cb.getHidden().setSelected(false);
            cb.getHidden().setEnabled(false);
          }
        }
        else if (e.getSource() instanceof HiddenCB)
        {
          // Hidden toggles between hiding the part in that displayer and restoring it.
          HiddenCB cb= (HiddenCB)e.getSource();
          if (cb.isSelected())
          {
            cb.getDisplayer().hidePart(cb.getPart());
          }
          else
          {
            cb.getDisplayer().restoreHiddenPartTask(cb.getPart());
          }
        }
        inChange=false;
      }
    }

    /** listen for displayer click events
    */
    private class MyMouseListener
        extends MouseAdapter
    {
      /** mouse button processing */
      public void mouseClicked(MouseEvent evt)
      {
        // on Java 1.5, forward the click to the check box explicitly
        String version= System.getProperty("java.version");
        if (version.startsWith("1.5"))
        {
          JCheckBox cb= (JCheckBox)evt.getSource();
          cb.doClick();
        }
      }
    }

    /**
     * An empty collection returns before any listener or layout is created, leaving the panel
     * empty. A part that throws while its rows are built is skipped, and the others are still laid
     * out.
     */
    public void preDisplay(Collection parts)
    {
      if (parts.size()<1)
        return;
      chl= new MyItemListener();
      chl2= new MyMouseListener();

      List<List<? extends Component>> components= new ArrayList<List<? extends Component>>();
      Iterator it=parts.iterator();
      while (it.hasNext())
      {
        try
        {
          NamedObject part= (NamedObject)it.next();
          createMatrix(part, components);
        }
        catch (Exception e)
        {
        }
      }
      NeoGui.applyGroupLayoutTo(top, components, 6, 2/*tweek the gaps between the buttons*/);
    }

    /**
     * Appends three rows per part to components. Displayer names appear only in the first part's
     * label row; later parts get blank labels to keep the column count, plus a strut row ahead of
     * them. For example, two parts and three displayers give seven rows: names, In, Hidden, strut,
     * second label row, In, Hidden.
     */
    private void createMatrix(final NamedObject part, List<List<? extends Component>> components)
    {
      List<Component> labelRow=new ArrayList<Component>();
      final JLabel partLabel= new JLabel(String.format(LABEL_FORM, part.toMenuString()));
      partLabel.setToolTipText(part.toString());
      labelRow.add(partLabel);

      // add the Displayer names
      for (Displayer d : _scene.getDisplayerManager().getObjects())
      {
        if (components.isEmpty())
        {
          final JLabel label= new JLabel(d.getMenuPresentationName());
          label.setToolTipText(d.getPresentationName());
          labelRow.add(label);
        }
        else
        {
          labelRow.add(new JLabel(""));
        }
      }
      if (!components.isEmpty())
          components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
      components.add(labelRow);

      // if this part is being shown in a displayer, check the checkbox
      List<Component> inRow=new ArrayList<Component>();
      inRow.add(new JLabel(IN));
      // Collected so the Hidden row can be built afterwards in the same displayer order as the In
      // row.
      Vector<Object> cbs= new Vector<Object>();
      for (Displayer d : _scene.getDisplayerManager().getObjects())
      {
        boolean isin=d.hasPart(part);
        InCB cb= new InCB(d, part);
        // Set before any item listener is attached, so the initial state does not fire addPartTask
        // or removePart.
        cb.setSelected(isin);
        inRow.add(NeoGui.createCenteredHorizontalBoxPanel(cb));
        cbs.add(cb);
      }
      components.add(inRow);

      List<Component> hiddenRow=new ArrayList<Component>();
      hiddenRow.add(new JLabel(HIDDEN));
      Iterator it=cbs.iterator();
      while( it.hasNext())
      {
        InCB cb=(InCB)it.next();
        cb.addItemListener(
          WeakListeners.create(ItemListener.class, chl, cb));
        cb.addMouseListener(
          WeakListeners.create(MouseListener.class, chl2, cb));
        // The Hidden box reads its enabled state from the In box, so the In box's selection must
        // already be set here.
        HiddenCB hcb=new HiddenCB( cb);
        hcb.addItemListener(
          WeakListeners.create(ItemListener.class, chl, hcb));
        hcb.addMouseListener(
          WeakListeners.create(MouseListener.class, chl2, hcb));
        cb.setHidden(hcb);
        hiddenRow.add(NeoGui.createCenteredHorizontalBoxPanel(hcb));
      }
      components.add(hiddenRow);
    }

    /** Set InDisplayer button */
    private class InCB extends JCheckBox
    {
      private final Displayer _d;
      private final NamedObject _part;
      private HiddenCB _hidden;
      public InCB(Displayer d,NamedObject part)
      {
        _d=d;
        _part=part;
        setBorder(null);
        // Disabled when the displayer's input parts do not accept this part as valid.
        setEnabled(_d.getInputParts().isValid(_part));
        addMouseListener(new MouseAdapter()
        {
          public void mouseClicked()
          {
            doClick();
          }
        }
        );
      }
      public void setHidden(HiddenCB hcb)
      {
        _hidden=hcb;
      }
      public HiddenCB getHidden()
      {
        return _hidden;
      }
      public Displayer getDisplayer()
      {
        return _d;
      }
      public NamedObject getPart()
      {
        return _part;
      }
    }
    /** Hidden button */
    private class HiddenCB extends JCheckBox
    {
      private final Displayer _d;
      private final NamedObject _part;
      private final InCB _listen;
      public HiddenCB( InCB listen)
      {
        _listen=listen;
        _d=_listen.getDisplayer();
        _part=_listen.getPart();
        setBorder(null);
        setEnabled(_listen.isSelected()); // enabled only while the part is in the displayer
        // Initial check mirrors the displayer's current hidden state; no listener is attached yet,
        // so this fires no hide call.
        setSelected(_d.isPartHidden(_part));
      }
      public Displayer getDisplayer()
      {
        return _d;
      }
      public NamedObject getPart()
      {
        return _part;
      }
    }
  }
  /* align the view to the normal of a picked cell */
  @StarAction(display="Align View to Surface Normal")
  private static class ViewNormalAction extends LocalizedAbstractAction
  {
    private final Scene _scene;
    private final SelectTool.PickResult _pick;
    public ViewNormalAction(Scene scene,SelectTool.PickResult pick)
    {
      _scene=scene;
      _pick=pick;
    }
    /**
     * Does nothing without a pick or without a normal for the picked cell; otherwise turns the
     * view to face along that normal.
     */
    public void actionPerformed(ActionEvent evt)
    {
      if (_pick == null)
        return;

      DoubleVector normal=_pick.getCellNormal();
      if (normal == null)
      {
        return;
      }
      _scene.alignViewToNormal(normal);
    }
  }

  /**
  * Create a popup menu, mimicking the nodes menu
  *@param event the MouseEvent that occurred
  *@param nodes the selected Node objects
  *@param scene the Scene
  *@param pick the pick result at the click position, may be null
  */
  public static void createPopUpMenu(MouseEvent event, Node[] nodes, Scene scene, SelectTool.PickResult pick)
  {
    // No menu is shown unless at least one selected node's object is Selectable.
    boolean selectable=false;
    Object curObject;

    for (Node curNode : nodes)
    {
      curObject=((StarBeanNode) curNode).getObject();
      if (curObject instanceof Selectable)
      {
        selectable=true;
        break;
      }
    }

    if (!selectable)
        return;

    // The first node's object decides whether the menu is built for a scene or for parts.
    Object firstObject= ((StarBeanNode) nodes[0]).getObject();
    boolean sceneSelected= firstObject instanceof Scene;


    // get the list of Actions for the selected Nodes
    Action acts[]=NodeOp.findActions(nodes);
    Vector<Action> v=new Vector<Action>();

    Vector<String> names=new Vector<String>();
    Action editAction=null;

    for (int i=0; i<nodes.length; i++)
    {
      names.add(nodes[i].getDisplayName());
    }


    // The listed action types are left out of the generic list. SimulationCustomizeAction is held
    // in editAction so it can be placed at the top in the Displayable case.
    for (int i=0;i<acts.length;i++)
    {
      // don't add this one unless we add a separate one here
      if (!( (acts[i] instanceof HighlightPartCurrentSceneAction)||
             (acts[i] instanceof SimulationCustomizeAction) ||
             (acts[i] instanceof OpenAction) ||
             (acts[i] instanceof PartsShowAction) ||
             (acts[i] instanceof PartsHideAction) ||
             (acts[i] instanceof PartsShowOnlyAction)))
      {
        v.add(acts[i]);
      }
      if (acts[i] instanceof SimulationCustomizeAction)
      {
        editAction=acts[i];
      }
    }
    // Each insert at index 0 pushes earlier inserts down. The final order is Set Displayers, Hide,
    // Show Only, Align View (single node only), the edit action if any, the separator, then the
    // remaining actions.
    if ( nodes[0] instanceof Displayable)
    {
        v.insertElementAt(null,0); // separator
        if (editAction != null)
            v.insertElementAt(editAction, 0);
        HideSourcesAction hsa=new HideSourcesAction(scene);
        ShowOnlySourcesAction soa=new ShowOnlySourcesAction(scene);
        ViewNormalAction vna=new ViewNormalAction(scene,pick);
        SetDisplayersAction setDisplayersAction= new SetDisplayersAction(scene);
        if (nodes.length == 1)
          v.insertElementAt(vna,0);
        v.insertElementAt(soa,0);
        v.insertElementAt(hsa,0);
        v.insertElementAt(setDisplayersAction,0);
    }
    Action arr[]= v.toArray(new Action[0]);
    Lookup lkp= null;
    // For a scene, the lookup merges the single view's lookup with its root context's lookup. When
    // that is not possible, or for parts, the simulation view's lookup is used; lkp can still end
    // up null.
    if (sceneSelected)
    {
      SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
          getSimulationNode(Simulation.getInstance(scene));

      SingleView sv= SingleView.getInstance(node.getSimulationProcessObject());
      if (sv != null)
      {
        ExplorerManager em= sv.getExplorerManager();
        if (em != null)
        {
          StarExplorerUtils.activateActions(em, true);
          lkp= new ProxyLookup(new Lookup[] {
                              sv.getLookup(),
                              sv.getRootContext().getLookup()});

        }
      }
    }
    if ( !sceneSelected || lkp == null)
    {
      SimulationProcessNode node=
        SimulationProcessNodeManager.getSingleton().
          getSimulationNode(Simulation.getInstance(scene));
      SimulationView sv= node.getSimulationView();

      if (sv != null)
      {
        ExplorerManager em= sv.getExplorerManager();
        if (em != null)
        {
          StarExplorerUtils.activateActions(em, true);
          lkp= sv.getLookup();
        }
      }
    }

    JPopupMenu m= Utilities.actionsToPopup(arr, lkp);

    // Items are inserted at index 0 in reverse. The final top of the menu is the header label, a
    // separator, the Displayers submenu and a separator, then the actions; without the submenu it
    // is just the label, a separator and the actions.
    m.insert(new JSeparator(),0);

    String txt= nodes[0].getDisplayName();
    // With more than one node the header shows MULTIPLE_PARTS. The tooltip still lists every name
    // in the list's bracketed form, such as "[a, b]".
    if (nodes.length > 1)
        txt= MULTIPLE_PARTS;

    // The Displayers submenu is left out for scenes, annotations and coordinate systems.
    if ( !sceneSelected && !(firstObject instanceof AnnotationProp) && !(firstObject instanceof CoordinateSystem))
    {
        DisplayersAction da= new DisplayersAction(scene);
        da.preDisplay(getPartsForNodes(nodes));
        m.insert(da,0);
        m.insert(new JSeparator(),0);
    }

    final JLabel lab= new JLabel(String.format(LABEL_FORM, txt));
    lab.setToolTipText(names.toString());
    m.insert(lab, 0);

    // Extra items supplied by the scene go in at position 1, directly beneath the header label.
    NeoGui.insertItemsInPopup(m, scene.getAdditionalPopUpSupplier(), 1);

    try
    {
      // Shown at the click's x and y inside the scene's render window.
      m.show(scene.getRenderWindow(), event.getX(), event.getY());
    }
    catch (IllegalComponentStateException e)
    {
      throw e;
    }
  }
}
