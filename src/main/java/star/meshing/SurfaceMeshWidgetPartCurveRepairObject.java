package star.meshing;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.common.PartCurve;

/**
 * Part curve repair object - this allows the Part curve to be hidden/shown/selected with
 * commands that are common to both Parts, and mesh operations
 */
public class SurfaceMeshWidgetPartCurveRepairObject 
  extends SurfaceMeshWidgetRepairObjectBase {

  PartCurve _partCurve;
  
  /**
   * Default constructor
   *
   * @param partCurve The Part curve that this object holds.
   * @param widget The Surface mesh widget containing the surface that this object references
   */
  public SurfaceMeshWidgetPartCurveRepairObject( PartCurve partCurve,
                                        SurfaceMeshWidgetBase widget) {
    // The name is prefixed with one space. Point and contact objects use two.
    super(" "+getPresentationName(partCurve), widget);
    this._partCurve = partCurve;
  }
  
  /**
   * Is this object currently active, i.e. its Part is among the widget's active Parts
   * @return True if the object is active
   */
  @Override
  public boolean isActive(){
    // Works only with a PartSurfaceMeshWidget, and any other widget throws ClassCastException. The
    // curve is active while its owning Part is active.
    PartSurfaceMeshWidget w = ( PartSurfaceMeshWidget) getWidget();
    // Test if parent Part is valid
    return w.getActiveParts().contains( _partCurve.getPart());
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
    // The select controller takes collections, so the single curve is wrapped in a one-element
    // Vector.
    Vector<PartCurve> curves = new Vector<>();
    curves.add( _partCurve);
    getWidget().getSelectController().selectPartCurves( curves);
  }

  /**
   * Add the objects to the current selection
   */
  @Override
  public void addSelect() {
    // Same one-element wrapping. multiSelect adds to the selection instead of replacing it.
    Vector<PartCurve> curves = new Vector<>();
    curves.add( _partCurve);
    getWidget().getSelectController().multiSelectPartCurves( curves);
  }

  /**
   * Deselect the objects from the selection
   */

  @Override
  public void deselect() { 
    // Removes only this curve from the selection.
    Vector<PartCurve> curves = new Vector<>();
    curves.add( _partCurve);
    getWidget().getSelectController().deselectPartCurves( curves);
  }

  /**
   * Select the objects as a subset of the current selection
   */

  @Override
  public void subsetSelect() { 
    // Narrows the current selection using this one curve.
    Vector<PartCurve> curves = new Vector<>();
    curves.add( _partCurve);
    getWidget().getSelectController().subsetSelectPartCurves( curves);
  }

  /**
   * Returns the ClientServerObject held by this repair object
   * 
   * @return The Part curve
   */
  @Override
  public ClientServerObject getClientServerObject() {
    // Returns the curve passed to the constructor. The field is never reassigned in this class.
    return _partCurve;
  }


  /**
   * Does nothing for Part curves
   *
   * @param newColor The color to set
   */
  @Override
  public void setColor(Color newColor) {
  }

  /**
   * Does nothing for Part curves
   */
  @Override
  public void unassignColor() {
  }


}
