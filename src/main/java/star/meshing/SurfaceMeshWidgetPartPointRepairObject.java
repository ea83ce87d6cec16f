package star.meshing;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.common.PartPoint;

/**
 * Part point repair object - this allows the Part point to be hidden/shown/selected with
 * commands that are common to both Parts, and mesh operations
 */
public class SurfaceMeshWidgetPartPointRepairObject 
  extends SurfaceMeshWidgetRepairObjectBase {

  PartPoint _partPoint;
  
  /**
   * Default constructor
   *
   * @param partPoint The Part point that this object holds.
   * @param widget The Surface mesh widget containing the surface that this object references
   */
  public SurfaceMeshWidgetPartPointRepairObject( PartPoint partPoint,
                                        SurfaceMeshWidgetBase widget) {
    // The name is prefixed with two spaces, one more than part curve objects use.
    super("  "+getPresentationName(partPoint), widget);
    this._partPoint = partPoint;
  }
  
  /**
   * Is this object currently active, i.e. its Part is among the widget's active Parts
   * @return True if the object is active
   */
  @Override
  public boolean isActive(){
    // Works only with a PartSurfaceMeshWidget, and any other widget throws ClassCastException. The
    // point is active while its owning Part is active.
    PartSurfaceMeshWidget w = ( PartSurfaceMeshWidget) getWidget();
    // Test if parent Part is valid
    return w.getActiveParts().contains( _partPoint.getPart());
  }

  /**
   * Show the objects in the 3d view
   */
  @Override
  public void show(){
    
  
  }
  /**
   * Show the objects in the 3d view while hiding others
   */

  @Override
  public void showOnly(){
    
  }
  /**
   * Hide the objects from the 3d view
   */

  @Override
  public void hide(){
    
  }

  /**
   * Select the objects
   */
  @Override
  public void select() {
    // The select controller takes collections, so the single point is wrapped in a one-element
    // Vector.
    Vector<PartPoint> points = new Vector<>();
    points.add( _partPoint);
    getWidget().getSelectController().selectPartPoints( points);
  }

  /**
   * Add the objects to the current selection
   */
  @Override
  public void addSelect() {
    // Same one-element wrapping. multiSelect adds to the selection instead of replacing it.
    Vector<PartPoint> points = new Vector<>();
    points.add( _partPoint);
    getWidget().getSelectController().multiSelectPartPoints( points);
  }

  /**
   * Deselect the objects from the selection
   */

  @Override
  public void deselect() { 
    // Removes only this point from the selection.
    Vector<PartPoint> points = new Vector<>();
    points.add( _partPoint);
    getWidget().getSelectController().deselectPartPoints( points);
  }

  /**
   * Select the objects as a subset of the current selection
   */

  @Override
  public void subsetSelect() { 
    // Narrows the current selection using this one point.
    Vector<PartPoint> points = new Vector<>();
    points.add( _partPoint);
    getWidget().getSelectController().subsetSelectPartPoints( points);
  }

  /**
   * Returns the ClientServerObject held by this repair object
   * 
   * @return The Part point
   */
  @Override
  public ClientServerObject getClientServerObject() {
    // Returns the point passed to the constructor. The field is never reassigned in this class.
    return _partPoint;
  }


  /**
   * Does nothing for Part points
   *
   * @param newColor The color to set
   */
  @Override
  public void setColor(Color newColor) {
  }

  /**
   * Does nothing for Part points
   */
  @Override
  public void unassignColor() {
  }


}
