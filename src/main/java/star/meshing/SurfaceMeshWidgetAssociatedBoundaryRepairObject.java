package star.meshing;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.common.Boundary;
import star.common.GeometryPart;
import star.common.PartSurface;

/**
 * SurfaceMeshWidgetAssociatedBoundaryRepairObject: Class is used
 *                  to associate PartSurfaces with Boundaries within 
 *                  a SurfaceMeshWidget. ie; if the customer selects a PartSurface
 *                  then display all of the PartSurfaces related to the Boundary
 *                  associated with that PartSurface.
 */
public class SurfaceMeshWidgetAssociatedBoundaryRepairObject extends SurfaceMeshWidgetRepairObjectBase 
  {

    /**
     * Null means the object is unspecified. isActive() then returns false and isUnspecified()
     * returns true.
     */
    Boundary _boundary;

    public SurfaceMeshWidgetAssociatedBoundaryRepairObject(Boundary b, SurfaceMeshWidgetBase widget)
    {
      super( "  " + getPresentationName(b), widget);
      _boundary=b;
    }

    
    
    //----------------------------------------------------
    // Status

    @Override
    public boolean isActive()
    {
      if (_boundary == null)
        return false;

      // The widget must be a PartSurfaceMeshWidget, or this cast throws ClassCastException. The
      // object is active only if at least one surface of an active part belongs to this boundary.
      PartSurfaceMeshWidget w = (PartSurfaceMeshWidget) getWidget();
      return !getBoundaryActivePartSurfaces(w).isEmpty();
    }

    
    @Override
    public boolean isUnspecified()
    {
      return (_boundary == null);
    }

    /**
     * To retrieve a list of BOundary Related PartSurfaces that are
     *     active for the PartSurfaceMeshWidget (based on Active Parts)
     */
    private Vector <PartSurface> getBoundaryActivePartSurfaces(PartSurfaceMeshWidget w)
    {
      // A new Vector is built on every call, so each show, hide or select uses the parts active at
      // that moment. Order follows the active parts, then each part's surfaces.
      Vector <PartSurface> boundarySurfaces = new Vector <PartSurface>();
      Vector <GeometryPart> activeParts = w.getActiveParts();

      GeometryPart gp;
      
      for (Iterator <GeometryPart> i = activeParts.iterator(); i.hasNext();)
        {
          gp = i.next();
          Collection <PartSurface> pSurfaces = gp.getPartSurfaces();
          
          for (Iterator <PartSurface> it = pSurfaces.iterator(); it.hasNext();)
            {
              PartSurface ps = it.next();
              Boundary b = ps.hasBoundary();
              
              // This compares by identity, not equals(). Matching surfaces from several active
              // parts are all collected.
              if ( b == _boundary)
                boundarySurfaces.add(ps);
            }
        }

      return boundarySurfaces;
    }  
    
    private void showBoundaryViaPartSurface(PartSurfaceMeshWidget w)
    {
     Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces(w);
     w.getDisplayController().showPartSurfaceFaces(pSurfaces);
    }
    
    private void showOnlyBoundaryViaPartSurface(PartSurfaceMeshWidget w)
    {
      Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces(w);
      w.getDisplayController().showOnlyPartSurfaceFaces(pSurfaces);
    }

  private void selectBoundaryViaPartSurface(PartSurfaceMeshWidget w)
  {
    Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces(w);
    w.getSelectController().selectPartSurfaces(pSurfaces);
  }

    /**
     * Show the associated part surfaces
     */
    @Override
    public void show()
    {
      SurfaceMeshWidgetBase w = getWidget();
      showBoundaryViaPartSurface((PartSurfaceMeshWidget) w);
    }

    /**
     * Show only the associated part surfaces
     */
    @Override
    public void showOnly()
    {
      SurfaceMeshWidgetBase w = getWidget();
      showOnlyBoundaryViaPartSurface((PartSurfaceMeshWidget) w);
    }

    /** 
     * Hide the associated Boundary related part surfaces
     */
    @Override
    public void hide()
    {
      SurfaceMeshWidgetBase w = getWidget();
      // Only the display controller's method needs the base type, but the widget is still cast to
      // reach the surface lookup.
      Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces( (PartSurfaceMeshWidget) w);
      w.getDisplayController().hidePartSurfaceFaces(pSurfaces);
    }

    /**
     * Select the associated part surfaces
     */
    @Override
    public void select() 
    {
      SurfaceMeshWidgetBase w = getWidget();
      selectBoundaryViaPartSurface( (PartSurfaceMeshWidget) w);
    }

    /**
    *  Add the associated parts surfaces to the selection
    */
    @Override
    public void addSelect()  
    {
      SurfaceMeshWidgetBase w = getWidget();
      Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces( (PartSurfaceMeshWidget) w);
      w.getSelectController().multiSelectPartSurfaces(pSurfaces);
    }
    
    /**
    * Deselect the associated parts surfaces
    */
    @Override
    public void deselect()
    {
      SurfaceMeshWidgetBase w = getWidget();
      Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces( (PartSurfaceMeshWidget) w);
      w.getSelectController().deselectPartSurfaces(pSurfaces);
    }
    
    /**
    * Subset select the associated part surfaces
    */
    @Override
    public void subsetSelect()
    {
      SurfaceMeshWidgetBase w = getWidget();
      Vector <PartSurface> pSurfaces = getBoundaryActivePartSurfaces( (PartSurfaceMeshWidget) w);
      w.getSelectController().subsetSelectPartSurfaces(pSurfaces); 
    } 
    
    @Override
    public ClientServerObject getClientServerObject()
    {
      // This returns the boundary itself, which may be null.
      return _boundary;
    }
    
    /**
     * Colour requests are ignored for this object.
     */
    @Override
    public void setColor(Color newColor)
    {  }
    
    @Override
    public void unassignColor()
    {  }
  }
