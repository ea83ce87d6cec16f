package star.vis;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.NamedObject;
import star.common.Selectable;
import star.common.Simulation;
import star.common.VolumeSelectable;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SingleView;
import star.coremodule.ui.SolidModelerView;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;

/**
 * Default handler of single left mouse button click
 */
class DefaultLeftMouseClickHandler implements MouseClickHandler
{
  private GenericInteractor _gi = null;
  private Scene _scene;

  /**
   * Create a new left mouse click handler
   *
   * @param gi the generic interactor
   * @param scene the scene clicked in
   */
  public DefaultLeftMouseClickHandler(GenericInteractor gi,Scene scene)
  {
    _gi = gi;
    _scene = scene;
  }

  /**
   * Handle a left mouse button click
   *
   * @param event mouse event to handle
   * @return true if event handled, false otherwise.
   */
  @Override
  public boolean handleClick(MouseEvent event)
  {
    // see if the left mouse is pushed
    boolean leftMouseClick = (event.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK;
    // While the scene is selecting, a single click is handled. Otherwise only a double click is
    // handled. The count must match exactly, so a triple click is ignored.
    int nclicks = _scene.isSelecting() ? 1 : 2;
    // Returning false leaves right clicks, shift clicks and other click counts to other handlers.
    boolean punt = !leftMouseClick || event.isShiftDown() || (event.getClickCount() != nclicks);

    // Does this handler apply to click event?
    if (punt) {
      return false;
    }

    // Get pick tool
    SelectTool tool =_scene.getDrawableScene().getSelectTool();

    // Pick corresponding cells
    SelectTool.PickResult  pick = null;

    // Tags that select which cell dimensions to pick

    NodeTags Tags = NodeTags.getInstance();

    // Try to pick curve cells

    if(SelectionSettings.getSingleton().getSelectCurves())  {
      // Picks are tried in order: curves, points, surfaces, volumes. The first non-null pick wins,
      // and curves, surfaces and volumes are tried only if enabled in the selection settings.
      Vector<NodeTags.Tag> tag = new Vector<NodeTags.Tag>();
      tag.add(Tags.Topology.Dimension.One);
      pick = tool.pickCell(event.getX(), event.getY(), _gi.getEdgePickTolerance(), tag);
    }

    // If not picked a curve, then pick point cells

    if(pick==null) {
      Vector<NodeTags.Tag> tag = new Vector<NodeTags.Tag>();
      tag.add(Tags.Topology.Dimension.Zero);
      // Points are always tried, using pickPoint rather than pickCell.
      pick = tool.pickPoint(event.getX(), event.getY(), _gi.getEdgePickTolerance(), tag);
    }

    // If not picked point cells, then pick surfaces

    if(pick==null && SelectionSettings.getSingleton().getSelectSurfaces())  {
      Vector<NodeTags.Tag> tag = new Vector<NodeTags.Tag>();
      tag.add(Tags.Topology.Dimension.Two);
      pick = tool.pickCell(event.getX(), event.getY(), _gi.getEdgePickTolerance(), tag);
    }

    // If not picked surfaces, then pick volumes

    if(pick==null && SelectionSettings.getSingleton().getSelectVolumes())  {
      Vector<NodeTags.Tag> tag = new Vector<NodeTags.Tag>();
      // The volume pick also accepts two-dimensional cells.
      tag.add(Tags.Topology.Dimension.Two);
      tag.add(Tags.Topology.Dimension.Three);

      pick = tool.pickCell(event.getX(), event.getY(), _gi.getEdgePickTolerance(), tag);
    }

    // See if nothing was picked
    if (pick == null)
    {
      // Nothing was picked

      // Select scene if not control modifier
      return selectScene(event);
    }
    else
    // Look for reference to object from SVT node
    {
      // Get named object (if any)
      NamedObject  part = (NamedObject)pick.getClientServerObject();

      // If non null, then select corresponding node
      if(part!=null) {
        return selectNodeForPart(event,part);
      }

      // A pick without an object returns false and does not select the scene.
      return false;
    }
  }

  /**
   * Select visualization tree node for given part.
   * Handles control modifier, so that multi-select occurs at
   * the visualization scene level.
   *
   * @param event mouse event that triggered node search
   * @param part  part to select from visualization scene
   * @return true if node selected, false otherwise
   */

  private boolean selectNodeForPart(MouseEvent event, NamedObject part)
  {
    // See if no part to select
    if(part==null) {
      return false;
    }

    // See if control modifier

    Node [] currentSelections = _scene.getSceneManager().getHighlightManager().getSelectedNodes();
    int  nodeLength =  currentSelections.length;

    boolean multiSelect = false;

    // If multiselect allowed, mark it, else default to single select
    if( event.isControlDown() && nodeLength > 0) {
        multiSelect=true;
    } else {
        multiSelect=false;
    }

    boolean isHighlightingEnabled = _scene.isSelecting();

    if (!isHighlightingEnabled) {
      // @todo This is a hack to save state the selection scene, in order
      // to perform selection remotely on the VM.  Perhaps there
      // is a cleaner way.
      _scene.getSceneManager().getHighlightManager().setSelectionScene(_scene);
    }

    if (part instanceof Selectable) {
      // With volume selection on, the part is replaced by its volume object before the highlight
      // check and notification.
      if (SelectionSettings.getSingleton().getSelectVolumes() && part instanceof VolumeSelectable) {
        part = ((VolumeSelectable) part).getVolumeObject();
      }
      Simulation sim = Simulation.getInstance(_scene);
      Selectable selection = (Selectable)part;
      // Is Control hit then don't try to find the node in the vis tree
      if (multiSelect) {
        // A control click toggles: an already highlighted part is deselected, any other part is
        // added.
        boolean clearHighlight = sim.get(SceneManager.class).getHighlightManager()
            .isPartHighlightedInView(part, _scene);

        if (clearHighlight) {
          // Selectable.DeselectedNotifier works if selection is being done with clicking
          // on graphics window
          Selectable.DeselectedNotifier notifier = new Selectable.DeselectedNotifier(selection);
          sim.getSelectedObservable().notifyObservers(notifier);
        } else {
          // Selectable.AddToSelectedNotifier works if selection is being done with
          // clicking on geometry shown in three D view
          Selectable.AddToSelectedNotifier notifier = new Selectable.AddToSelectedNotifier(selection);
          sim.getSelectedObservable().notifyObservers(notifier);
        }
      }
      else {
        doSingleSelection(part);
      }
      return true;
    }
    else {
      // A part that is not Selectable returns false, though the selection scene may already have
      // been set.
      return false;
    }
  }


  /**
   * Performs the selection of a single object
   * @param part
   */
  private void doSingleSelection(NamedObject part) {
    Simulation sim = Simulation.getInstance(_scene);
    SimulationProcessNode simProcNode = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
    Node [] selectedNodes = simProcNode.getSimulationView().getSelectedNodes();

    // If a node is already selected and if user has clicked on same then just modify the visual selection
    final Node [] nodeToReSelect = {null};
    // Matched by identity. If several nodes match, the last one wins.
    for (Node node : selectedNodes) {
      if (node instanceof StarBeanNode) {
        if (((StarBeanNode) node).getObject() == part) {
          nodeToReSelect[0] = node;
        }
      }
    }


    // An already selected node is only re-highlighted when it is not highlighted in this view.
    // Otherwise the part goes through the selection notifier and tree selection.
    if (nodeToReSelect[0] != null && !_scene.getSceneManager().getHighlightManager().isPartHighlightedInView(part, _scene)) {
      _scene.getSceneManager().getHighlightManager().highlightNodes(nodeToReSelect);
    }
    else {
        // Give notification about the object that is going to get selected
        Selectable selection = (Selectable)part;
        Selectable.SelectedNotifier notifier = new Selectable.SelectedNotifier(selection);
        sim.getSelectedObservable().notifyObservers(notifier);

        // Locate and select that node within the tree
        SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(Simulation.getInstance(_scene));
        StarBeanNode selectedNode = StarBeanNode.getNode(node, part);
        // A part with no tree node is still announced as selected but is not selected in the tree.
        if (selectedNode != null) {
          node.getSimulationView().selectNode(selectedNode);
        }
  
    }

  }

  /**
   * Sets current scene as selected
   * @param event mouse event to handle
   */
  private boolean selectScene(MouseEvent event) {

    // If the control key is down then we simply don't care
    if (event.isControlDown()) {
      // A control click on empty space leaves the current selection unchanged.
      return false;
    }

    boolean isHighlightingEnabled = _scene.isSelecting();

    if (!isHighlightingEnabled) {
      // @todo This is a hack to save state the selection scene, in order
      // to perform selection remotely on the VM.  Perhaps there
      // is a cleaner way.
      _scene.getSceneManager().getHighlightManager().setSelectionScene(_scene);
    }

    SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().getSimulationNode(Simulation.getInstance(_scene));

    // With no simulation node, nothing is selected, yet the click is still reported as handled.
    if (node != null) {

      SingleView singleView = SingleView.getInstance(node.getSimulationProcessObject());
      SolidModelerView smv  = SolidModelerView.getInstance(node.getSimulationProcessObject());

      //
      // If our data windows are present and are showing, the graphics view window loses
      // focus.
      //
      if (singleView != null && singleView.isSelectedElement()) {
        singleView.selectRoot();
        node.getSimulationView().selectNode(StarBeanNode.getNode(node, _scene));
      }
      else if (smv != null && smv.isSelectedElement()) {
        // Here only the solid modeler root is selected. The scene node is not selected.
        smv.selectRoot();
      }
      else {
        node.getSimulationView().selectNode(StarBeanNode.getNode(node, _scene));
      }
    }
    return true;
  }
}
