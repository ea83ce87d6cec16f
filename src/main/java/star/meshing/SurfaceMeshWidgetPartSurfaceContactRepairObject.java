package star.meshing;

import java.awt.Color;

import star.base.neo.ClientServerObject;
import star.common.PartSurface;
import star.common.PartSurfaceContact;

/**
 * Part surface contact repair object - this allows Part surface contacts to be hidden/shown/selected with
 * commands that are common to both Parts, and mesh operations
 */
public class SurfaceMeshWidgetPartSurfaceContactRepairObject 
  extends SurfaceMeshWidgetRepairObjectBase {

  PartSurfaceContact _partSurfaceContact;
  PartSurface _partSurface0;
  PartSurface _partSurface1;
  
  /**
   * Default constructor
   *
   * @param partSurfaceContact The Part surface contact that this object holds.
   * @param widget The Surface mesh widget containing the surface that this object references
   */
  public SurfaceMeshWidgetPartSurfaceContactRepairObject( PartSurfaceContact partSurfaceContact,
                                        SurfaceMeshWidgetBase widget) {
    // Resolves to this class's static getPresentationName, which hides any inherited one. Surfaces
    // named Block and Cylinder give the name "  Block/Cylinder".
    super("  "+getPresentationName(partSurfaceContact), widget);
    this._partSurfaceContact = partSurfaceContact;
    // Both surfaces are captured once at construction. isActive uses these, not a fresh lookup on
    // the contact.
    this._partSurface0 = partSurfaceContact.getPartSurface0();
    this._partSurface1 = partSurfaceContact.getPartSurface1();
  }
  
  /**
   * Computes presentation name for a given neo object.
   *
   * @param x The object to examine
   * @return A presentation name string for the object
   */
  protected static String getPresentationName(ClientServerObject x) {
    // A null object yields UNSPECIFIED. Any non-null object must be a PartSurfaceContact, or the
    // cast throws ClassCastException.
    if (null == x) {
      return UNSPECIFIED;
    } else {
      String pscName1 =  ((PartSurfaceContact)x).getPartSurface0().getMenuPresentationName();
      String pscName2 =  ((PartSurfaceContact)x).getPartSurface1().getMenuPresentationName();
      // The two menu names are joined with "/", surface 0 first and then surface 1.
      return pscName1+"/"+pscName2;
    }
  }
  /**
   * Is this object currently active, i.e. the Parts of both contact surfaces are among the widget's active Parts
   * @return True if the object is active
   */
  @Override
  public boolean isActive(){
    // Works only with a PartSurfaceMeshWidget. Active only when the Parts of both surfaces are
    // active, so one inactive Part makes the contact inactive.
    PartSurfaceMeshWidget w = ( PartSurfaceMeshWidget) getWidget();
    // Test if parent part for the contact manager is valid
    return w.getActiveParts().contains( _partSurface0.getPart()) &&
      w.getActiveParts().contains( _partSurface1.getPart());
  }

  /**
   * Show the objects in the 3d view
   */
  @Override
  public void show(){
    // Unlike part curve and point objects, contacts change visibility through the display
    // controller.
    getWidget().getDisplayController().
      showPartSurfaceContactFaces(_partSurfaceContact);
  }
  /**
   * Show the objects in the 3d view while hiding others
   */

  @Override
  public void showOnly(){
    getWidget().getDisplayController().
      showOnlyPartSurfaceContactFaces(_partSurfaceContact);
  }
  /**
   * Hide the objects from the 3d view
   */

  @Override
  public void hide(){
    getWidget().getDisplayController().
      hidePartSurfaceContactFaces(_partSurfaceContact);
  }

  /**
   * Select the objects
   */
  @Override
  public void select() {
    // The contact is passed directly, with no collection wrapping, unlike the curve and point
    // variants.
    getWidget().getSelectController().
      selectPartSurfaceContact(_partSurfaceContact);
  }

  /**
   * Add the objects to the current selection
   */
  @Override
  public void addSelect() {
    getWidget().getSelectController().
      multiSelectPartSurfaceContact(_partSurfaceContact);
  }

  /**
   * Deselect the objects from the selection
   */

  @Override
  public void deselect() { 
    getWidget().getSelectController().
      deselectPartSurfaceContact( _partSurfaceContact);
  }

  /**
   * Select the objects as a subset of the current selection
   */

  @Override
  public void subsetSelect() { 
    getWidget().getSelectController().
      subsetSelectPartSurfaceContact(_partSurfaceContact);
  }

  /**
   * Returns the ClientServerObject held by this repair object
   * 
   * @return The Part surface contact
   */
  @Override
  public ClientServerObject getClientServerObject() {
    // Returns the contact, not either of its surfaces.
    return _partSurfaceContact;
  }


  /**
   * Does nothing for part surface contacts
   *
   * @param newColor The color to set
   */
  @Override
  public void setColor(Color newColor) {
  }

  /**
   * Does nothing for part surface contacts
   */
  @Override
  public void unassignColor() {
  }


}
