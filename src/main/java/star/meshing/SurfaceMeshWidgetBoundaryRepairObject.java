/*
 * Wraps one Boundary as an entry in the surface mesh widget's repair list. Each show, hide and
 * select action hands the boundary itself to the widget's display or select controller. The entry
 * counts as active when the boundary's region is one of the widget's active regions. Colour
 * changes are accepted and ignored.
 */
package star.meshing;

import java.awt.Color;

import star.base.neo.NamedObject;
import star.common.Boundary;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Surface mesh boundary repair object.
 */
public class SurfaceMeshWidgetBoundaryRepairObject extends SurfaceMeshWidgetRepairObjectBase 
  {
    @StarField("Boundary (%s)")
    private static final String BOUNDARY_TITLE ;

    static 
      {
        // The localized pattern has one %s slot, which the constructor fills with the boundary's
        // presentation name.
        BOUNDARY_TITLE = Localizer.getField("BOUNDARY_TITLE"); 
      }

    Boundary _boundary;

    public SurfaceMeshWidgetBoundaryRepairObject(Boundary b, SurfaceMeshWidgetBase widget)
    {
      // The label is one space plus the filled pattern, so a boundary presented as "Inlet" is
      // listed as " Boundary (Inlet)".
      super( " " + String.format(BOUNDARY_TITLE, getPresentationName(b)), widget);
      _boundary=b;
    }

    @Override
    public boolean isActive()
    {
      // The cast fails with a ClassCastException if the widget is any other SurfaceMeshWidgetBase
      // subclass.
      SurfaceMeshWidget w = (SurfaceMeshWidget) getWidget();
      // The boundary must be non-null here, because its region is read with no check.
      return w.getActiveRegions().contains(_boundary.getRegion());
    }
    
    @Override
    public void show()
    {
      // If the widget has a controller manager but no display controller, the manager throws a
      // NeoException rather than returning null.
      getWidget().getDisplayController().showBoundaryFaces(_boundary);
    }
    
    @Override
    public void showOnly()
    {
      getWidget().getDisplayController().showOnlyBoundaryFaces(_boundary);
    }
    
    @Override
    public void hide()
    {
      getWidget().getDisplayController().hideBoundaryFaces(_boundary);
    }
    
    @Override
    public void select()
    {
      getWidget().getSelectController().selectBoundary(_boundary);
    }
    
    @Override
    public void addSelect()
    {
      getWidget().getSelectController().multiSelectBoundary(_boundary);
    }
    
    @Override
    public void deselect()
    {
      getWidget().getSelectController().deselectBoundary(_boundary);
    }
    
    @Override
    public void subsetSelect()
    {
      getWidget().getSelectController().subsetSelectBoundary(_boundary);
    }

    @Override
    public NamedObject getClientServerObject()
    {
      return _boundary;
    }
    
    @Override
    public void setColor(Color newColor)
    {  }
    
    @Override
    public void unassignColor()
    {  }
  }
