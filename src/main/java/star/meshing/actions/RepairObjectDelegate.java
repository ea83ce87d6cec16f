/*
 * Supplies the tagging context for a single repair object. It provides the object's widget for
 * output, an edit type derived from the object's concrete class, and a list holding the object's
 * client-server object as the tag target. setRepairObject must be called first. Until then the
 * widget is null, so reports print nothing, and the target list is empty.
 */
package star.meshing.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObject;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetPartCurveRepairObject;
import star.meshing.SurfaceMeshWidgetPartPointRepairObject;
import star.meshing.SurfaceMeshWidgetPartSurfaceRepairObject;
import star.meshing.SurfaceMeshWidgetRepairObjectBase;
import star.meshing.ui.SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType;

class RepairObjectDelegate extends RepairContextDelegate {
    private SurfaceMeshWidgetRepairObjectBase _repairObject = null;

    public void setRepairObject(SurfaceMeshWidgetRepairObjectBase repairObject) {
        _repairObject = repairObject;
    }

    @Override
    protected PartSurfaceMeshWidget getWidget() {
        if( _repairObject==null ) {
            return null;
        }
        return (PartSurfaceMeshWidget) _repairObject.getWidget();
    }

    @Override
    protected editType getEditType() {
        // Surface, curve and point repair objects map to PS, PC and PP. A null or any other repair
        // object falls back to PT.
        if( _repairObject instanceof SurfaceMeshWidgetPartSurfaceRepairObject ) {
            return editType.PS;
        }
        if( _repairObject instanceof SurfaceMeshWidgetPartCurveRepairObject ) {
            return editType.PC;
        }
        if( _repairObject instanceof SurfaceMeshWidgetPartPointRepairObject ) {
            return editType.PP;
        }

        return editType.PT;
    }

    /**
     * Returns a new list with at most one element. It is empty when no repair object is set or the
     * object has no client-server object.
     */
    public Collection<? extends ClientServerObject> getObjects() {
        ClientServerObject taggable = null;
        if( _repairObject != null ) {
            taggable = _repairObject.getClientServerObject();
        }

        List<ClientServerObject> objects = new ArrayList<ClientServerObject>();
        if( taggable!=null ) {
            objects.add(taggable);
        }
        return objects;
    }


}
