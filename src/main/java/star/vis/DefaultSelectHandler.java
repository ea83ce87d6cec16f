/*
 * Turns mouse picks in a scene into selection changes. Single clicks are offered in turn to the
 * scene's click handlers. Rubber-box and zone selections build a list of allowed topology tags
 * from the selection settings, ask the drawable scene's select tool for picks, and hand them to
 * one of two private helpers. The helpers turn the picks into Selectable items and publish them on
 * the root object's selected observable. They either replace the selection or, with Ctrl held and
 * something already selected, add to it. The scene given to the constructor is the only state the
 * methods share.
 */
package star.vis;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.RootObject;
import star.common.Selectable;
import star.common.Vector3;
import star.common.VolumeSelectable;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;

/*
 * A basic, default implementation of an auxiliary select handler. Pick and
 * rect pick handling is performed by this code in the auxiliary select
 * handler interface methods.
 */

public class DefaultSelectHandler extends AuxiliarySelectHandler {

	/**
	 * Supplies the click handlers, the drawable scene and the root object; it is set once in the
	 * constructor and read by every handler method.
	 */
	private SceneInterface _scene = null;
  
  public DefaultSelectHandler(GenericInteractor interactor, SceneInterface scene) {
		_scene = scene;
  }
  
  @Override
  public boolean handleClick(MouseEvent e, DrawableScene ds) {
		// Handlers are tried in list order and the first one that returns true consumes the click,
		// so later handlers are never asked. With no handlers the click is reported as unhandled.
		for(MouseClickHandler hnd : _scene.getMouseClickHandlers() ) {
			if( hnd.handleClick(e) )
				return true;
		}
		return false;
  }
  
  @Override
  public double[] getSelectedBounds() {
  	// This handler supplies no selection bounds.
  	return null;
  }

  @Override
  public boolean
  handleSelectHiddenObject
    ( MouseEvent e,
      DrawableScene ds,
      SelectHiddenObjectInteractor interactor )
  {
    // Selecting hidden objects is not handled here; returning false reports the event as
    // unhandled.
    return false;
  }
  
  @Override
  public boolean 
  handleRubberBoxSelect
    ( double xmin,
      double xmax,
      double ymin,
      double ymax,
      int modifiers,
      DrawableScene ds )
  {
	// These three flags decide which topology dimensions the rectangle pick may return.
	boolean selectCurves = SelectionSettings.getSingleton().getSelectCurves();
	boolean selectSurfaces = SelectionSettings.getSingleton().getSelectSurfaces();
	boolean selectVolumes = SelectionSettings.getSingleton().getSelectVolumes();
	
	// Create a vector of allowed tags
	Vector<NodeTags.Tag> tags = new Vector<NodeTags.Tag>();
	NodeTags Tags = NodeTags.getInstance();
	if (selectCurves)
		tags.add(Tags.Topology.Dimension.One);
	if (selectSurfaces)
		tags.add(Tags.Topology.Dimension.Two);
	// Volume mode admits both two- and three-dimensional tags, so when surfaces are also enabled
	// the two-dimensional tag appears twice in the list.
	if (selectVolumes) {
		tags.add(Tags.Topology.Dimension.Two);
		tags.add(Tags.Topology.Dimension.Three);
	}
	
	SelectTool tool = _scene.getDrawableScene().getSelectTool();
    // Pixel bounds are truncated to int before the pick, so 10.7 becomes 10; the arguments go in
    // the order xmin, ymin, xmax, ymax.
    Collection<SelectTool.PickResult> picks = tool.pickRectangle
        ((int)xmin, (int)ymin, (int)xmax, (int)ymax, false, tags);

    // An empty pick leaves the selection untouched and returns false, while any non-empty pick
    // returns true from a helper.
    if (picks.isEmpty()) {
	  return false;
    } else {
	  // With volumes enabled the picks take the volume path even when curves or surfaces are
	  // enabled too.
	  if( SelectionSettings.getSingleton().getSelectVolumes() ) {
	    return handleRubberSelectVolumeCommon(picks, modifiers);
	  } else {
	    return handleRubberSelectCommon(picks, modifiers);
	  }
	}
  }
  
  @Override
  public boolean 
  handleRubberZoneSelect
    ( DoubleVector points,
      int modifiers,  
      DrawableScene ds )
  {
	boolean selectCurves = SelectionSettings.getSingleton().getSelectCurves();
	boolean selectSurfaces = SelectionSettings.getSingleton().getSelectSurfaces();
	boolean selectVolumes = SelectionSettings.getSingleton().getSelectVolumes();
	
	// Create a vector of allowed tags
	Vector<NodeTags.Tag> tags = new Vector<NodeTags.Tag>();
	NodeTags Tags = NodeTags.getInstance();
	if (selectCurves)
		tags.add(Tags.Topology.Dimension.One);
	if (selectSurfaces)
		tags.add(Tags.Topology.Dimension.Two);
	if (selectVolumes) {
		tags.add(Tags.Topology.Dimension.Two);
		tags.add(Tags.Topology.Dimension.Three);
	}
	
	
	// Points arrive as flat x, y, z triples; 12 components give 4 points and room for 8 values in
	// the two-dimensional list.
	int numPoints = points.size() / 3;
	DoubleVector displayPoints = new DoubleVector(2*numPoints);
	for (int i=0; i< points.size(); i+=3) { // each point is an x, y, z triple
		Vector3 pt = new Vector3(points.getComponent(i), points.getComponent(i+1), points.getComponent(i+2));
		// Each point goes from normalized screen coordinates to a world point and then to a screen
		// pixel, and only pixel x and y are kept, which gives the flat x, y list that pickZone
		// takes.
		Vector3 dpt = _scene.getDrawableScene().projectNormalizedScreenCoordsToWorldPt(pt);
		dpt = _scene.getDrawableScene().projectWorldPtToScreenPixel(dpt);
		displayPoints.add(dpt.x);
		displayPoints.add(dpt.y);
	}
	
	SelectTool tool = _scene.getDrawableScene().getSelectTool();
    Collection<SelectTool.PickResult> picks = tool.pickZone
        (displayPoints, false, tags);

    if (picks.isEmpty()) {
	  return false;
    } else {
	  if( SelectionSettings.getSingleton().getSelectVolumes() ) {
	    return handleRubberSelectVolumeCommon(picks, modifiers);
	  } else {
	    return handleRubberSelectCommon(picks, modifiers);
	  }
	}
  }
  
  
  /**
   * Notify selection for Volume mode
   */
  private boolean 
  handleRubberSelectVolumeCommon
    ( Collection<SelectTool.PickResult> picks, 
      int modifiers )
  {
    // A set, so several picks that resolve to one volume object yield a single item.
    HashSet<NamedObject> selectedVolumes = new HashSet<NamedObject>();
    
    // 0x80 is the Ctrl key modifier bit
    boolean                ctrlPressed = ((modifiers & 0x80) 
			 										== 0x80);
		
	int                    nodeLength  = 0;
		
	RootObject             root        = _scene.getRootObject();
		
	// The current selection count comes from the scene manager's highlight manager; with no scene
	// manager it stays 0, so Ctrl cannot switch to adding.
	if(root.has(SceneManager.class) != null)
	{
	  Node currentSelections[] = root.has(SceneManager.class).getHighlightManager().getSelectedNodes();
	  nodeLength               = currentSelections.length;
	}
		
	boolean multiSelect = false;
		
	// Picks are added only when Ctrl is down and something is already selected. Ctrl with an empty
	// selection still replaces the selection.
	if(ctrlPressed && (nodeLength > 0)) {
	  multiSelect = true;
	} else {
	  multiSelect = false;
	}
		
    // collect the volume objects of the VolumeSelectable picks
    for (SelectTool.PickResult pick : picks) {
      ClientServerObject cso = pick.getClientServerObject();
      // Only VolumeSelectable picks contribute, and the stored item is their volume object rather
      // than the picked object.
      if (cso != null && cso instanceof VolumeSelectable) {
        selectedVolumes.add(((VolumeSelectable)cso).getVolumeObject());
      }
    }
    
    ArrayList<Selectable> items = new ArrayList<>();
		
    for(NamedObject part: selectedVolumes) {
	  items.add((Selectable)part);
	}
		
	// If no pick qualifies, no notification is sent, yet the method still returns true.
	if (!items.isEmpty()) {
	  if (multiSelect) {
	    root.getSelectedObservable().notifyObservers(new Selectable.MultiAddToSelectedNotifier(items));
	  } else {
		root.getSelectedObservable().notifyObservers(new Selectable.MultiSelectedNotifier(items));
		multiSelect = true;
	  }
	}
    return true;
  }
  
  /**
   * Notify selection for surface or curve mode
   */
  private boolean 
  handleRubberSelectCommon
    ( Collection<SelectTool.PickResult> picks, 
      int modifiers )
  {
    // 0x80 is the Ctrl key modifier bit
    boolean                ctrlPressed = ((modifiers & 0x80) 
    								== 0x80);
				
    int                    nodeLength  = 0;
				
    RootObject             root        = _scene.getRootObject();
				
    if(root.has(SceneManager.class) != null)
    {
	  Node currentSelections[] = root.has(SceneManager.class).getHighlightManager().getSelectedNodes();
	  nodeLength               = currentSelections.length;
    }
				
    boolean multiSelect = false;
				
	// Uses the same Ctrl rule as the volume path.
	if(ctrlPressed && (nodeLength > 0)) {
	  multiSelect = true;
	} else {
	  multiSelect = false;
	}
				
    // filter out the objects other than Selectable objects
    ArrayList<Selectable> items = new ArrayList<Selectable>();
    for (SelectTool.PickResult pick : picks) {
	  ClientServerObject cso = pick.getClientServerObject();
	  // Picks that are not Selectable are dropped; unlike the volume path there is no set, so
	  // repeated objects pass through as the picks yield them.
	  if (cso instanceof Selectable) {
	    items.add((Selectable)cso);
	  }
	}
				
	if (!items.isEmpty()) {
	  if (multiSelect) {
		root.getSelectedObservable().notifyObservers(new Selectable.MultiAddToSelectedNotifier(items));
	  } else {
	    root.getSelectedObservable().notifyObservers(new Selectable.MultiSelectedNotifier(items));
	    multiSelect = true;
	  }
	}
	return true;
  }
}
