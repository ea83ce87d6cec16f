package star.vis;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.common.Representation;
import star.common.Vector3;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.SelectTool;

/**
 * Auxiliary select handler that picks patches of a given object and Representation through the scene's SelectTool.
 * <P>
 * Clicks, rubber box and rubber zone selections are turned into a set of picked patch ids and dispatched to
 * handlePickEvent(...). The handleClick, handleSingleClick, handleDoubleClick, handleClearSelection,
 * handleRubberBoxSelect, handleRubberZoneSelect and handlePickEvent methods can be overridden by child classes
 * to customize the selection behavior. By default handlePickEvent does nothing.
 */
public class PatchSelectHandler extends AuxiliarySelectHandler
{
  /**
   * Fetched once from the scene's DrawableScene in the constructor. Every pick below goes through
   * this tool.
   */
  private SelectTool   _selectTool = null;
  private NamedObject  _namedObject = null;
  private Representation   _rep = null;
  private HashMap<Integer,Integer> _actorPatchCount = null;
     
  /**
   * Picks are limited to the pick list of the given object and Representation. Patches of other
   * objects are never reported.
   */
  public PatchSelectHandler(Scene scene, NamedObject namedObject, Representation rep)
  {
     _selectTool = scene.getDrawableScene().getSelectTool();
     _namedObject = namedObject;
     _rep = rep;
  }

  private boolean isControlDown(MouseEvent e)
  {
     return ( (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0 );     
  }

  /**
   * Handle Single/Double Clicks. Builds a list of "selected patches" and dispatches to handleSingleClick or handleDoubleClick.
   * @return always true
   */
  @Override
  public boolean handleClick(MouseEvent e, DrawableScene ds) 
  {
    // Picks at the cursor with a tolerance of 0.001 and reads the "PatchIds" attribute. Only
    // entries in the pick list for _namedObject and _rep can be hit.
    final SelectTool.PickResult pick = _selectTool.pickPatch( e.getX(), e.getY(), 0.001, "PatchIds", _selectTool.getPickList( _namedObject, _rep) );
    
    // A null pick means nothing was hit. A non-null pick with no patches falls through and changes
    // nothing.
    if ( pick != null ) 
    {
      IntVector patches = pick.getPatches();

      if ( patches.size() > 0 ) 
      {
        // Only the first picked patch is handled; a double click with the first button
        // is dispatched separately from all other clicks
        if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2) 
        {
          handleDoubleClick(patches.get(0).intValue(), e);
        }
        else
        {
          handleSingleClick(patches.get(0).intValue(), e);
        }
        
      }
    }
    else if(!e.isControlDown())
    {
      // Runs only on a miss without Ctrl, so a Ctrl-click on empty space keeps the current
      // selection.
      handleClearSelection();
    }
    
    return true;
  }
  
  /**
   * Handle single click on patches. Default behavior is to replace current selection with just the current
   * record but can be overridden.
   */
  public void handleSingleClick(int val, MouseEvent e)
  {
    // Construct a new set holding only the clicked patch
    final Set<Integer> newSelectedPatches = new HashSet<Integer>();
    // A plain click replaces the selection with this patch. A Ctrl-click keeps the previous
    // selection and toggles this patch (XOR).
    newSelectedPatches.add(val);

    // dispatch
    handlePickEvent(newSelectedPatches, !e.isControlDown(), e.isControlDown() );
  }

  /**
   * Handle double click action. Default behavior here is handled by handleSingleClick(...) but can be overridden.
   */
  public void handleDoubleClick(int val, MouseEvent e)
  {
    // Unless overridden, a double click selects exactly like a single click.
    handleSingleClick(val, e);
  }
  
  /**
   * Handle clearing of current selection
   */
  public void handleClearSelection()
  {
    // An empty pick with ignorePrevSel true and no XOR leaves defaultHandlePickEvent with an empty
    // selection.
    final Set<Integer> newSelectedPatches = new HashSet<Integer>();
    // dispatch
    handlePickEvent(newSelectedPatches, true, false);    
  }

  @Override
  public double[] getSelectedBounds() 
  {
    return null;
  }
  
  @Override
  public boolean handleRubberBoxSelect(double xmin, double xmax, double ymin, double ymax, int modifiers, DrawableScene ds) 
  {
        
    // Builds the box as a polygon with corners (xmin,ymin), (xmin,ymax), (xmax,ymax), (xmax,ymin).
    // Each corner is projected to normalized screen coordinates and stored as x,y,z, giving 12
    // values. handleRubberZoneSelect projects them back to pixels, so box and zone share one pick
    // path.
    final DoubleVector    points = new DoubleVector();
    Vector3 pt = new Vector3();
    pt = ds.projectScreenPixelToNormalizedScreenCoords(new Vector3( xmin, ymin, 0 ) );
    points.add(pt.x);
    points.add(pt.y);
    points.add(pt.z);
    pt = ds.projectScreenPixelToNormalizedScreenCoords(new Vector3( xmin, ymax, 0 ) );
    points.add(pt.x);
    points.add(pt.y);
    points.add(pt.z);
    pt = ds.projectScreenPixelToNormalizedScreenCoords(new Vector3( xmax, ymax, 0 ) );
    points.add(pt.x);
    points.add(pt.y);
    points.add(pt.z);
    pt = ds.projectScreenPixelToNormalizedScreenCoords(new Vector3( xmax, ymin, 0 ) );
    points.add(pt.x);
    points.add(pt.y);
    points.add(pt.z);
    
    return handleRubberZoneSelect(points, modifiers, ds);
  }

  @Override
  public boolean handleRubberZoneSelect(DoubleVector points, int modifiers, DrawableScene ds) 
  {
    // Points are flat x,y,z triples. Values left over after the last whole triple are ignored.
    // Example: 12 values give 4 points and 8 entries in points2D.
    final int numberOfPoints = points.size()/3;
    final DoubleVector points2D = new DoubleVector();
    // Sized up front so entries can be written by index in the loop.
    points2D.setSize(numberOfPoints*2);

    // Convert the normalized screen coordinates into screen pixels
    for (int i = 0; i < numberOfPoints; i++) 
    {
      Vector3 pt = new Vector3( points.get(i*3), points.get(i*3+1),points.get(i*3+2));
      // Only the pixel x and y are kept. Depth is dropped.
      final Vector3 displayPoint = ds.projectNormalizedScreenCoordsToScreenPixel( pt );
      points2D.set(i*2, displayPoint.x);
      points2D.set(i*2+1, displayPoint.y);
    }
    
    // Uses the same pick list and "PatchIds" attribute as single clicks.
    final Collection<SelectTool.PickResult> pickCollection = _selectTool.pickZone(points2D, false, "PatchIds", _selectTool.getPickList(_namedObject,_rep));
   
    // get the control key
    boolean ctrlPressed = (modifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK;

    // Figure out the new selected patches    
    final Set<Integer> newSelectedPatches = new HashSet<Integer>();

    // An empty pick result leaves the set empty. Without Ctrl this then clears the selection.
    // Rubber selections never toggle: Ctrl only adds to the previous selection.
    if (pickCollection.size() > 0) {
      for(SelectTool.PickResult result : pickCollection)
      {
        newSelectedPatches.addAll(result.getPatches());        
      }
    }
    // dispatch
    handlePickEvent(newSelectedPatches, !ctrlPressed, false);
  
    return true;
  }
  
  /**
   * Default dispatcher to handle pick events; does nothing by default and can be overridden for custom actions to be taken.
   * @param pickedPatches the patches picked by the current event
   * @param ignorePrevSel whether the previous selection is discarded
   * @param selectXOR whether picked patches are toggled against the previous selection
   */
  protected void handlePickEvent( Set<Integer> pickedPatches, boolean ignorePrevSel, boolean selectXOR)
  {
  }
  
  /**
   * Default behavior on a pick. If ignorePrevSel is true, all previously picked entities are cleared. 
   * 
   * If 'selectXOR' is false, all patches in 'pickedPatches' are considered as newly picked; otherwise 
   * they are checked against previous picks and XOR'ed against existing set. So if something was picked 
   * before it's excluded from the selection now, otherwise it's added.
   * 
   */
  protected Set<Integer> defaultHandlePickEvent( Set<Integer> previouslyPickedPatches, Set<Integer> pickedPatches, boolean ignorePrevSel, boolean selectXOR)
  {
    // Mutates and returns the very set passed in, so it must be modifiable. Clearing happens
    // before the merge, so with ignorePrevSel the result equals pickedPatches.
    if(ignorePrevSel) previouslyPickedPatches.clear();
    
    // Example: previous {1,2}, picked {2,3}. With selectXOR the result is {1,3}; without it,
    // {1,2,3}.
    for(Integer p : pickedPatches)
    {
      // If we picked something that was previously selected, then this is a toggle action
      if(previouslyPickedPatches.contains(p))
      {
        if(selectXOR) previouslyPickedPatches.remove(p);
      }
      else
      {
        previouslyPickedPatches.add(p);
      }
    }
    
    // Return the fully merged selection
    return previouslyPickedPatches;
  }
}
