/*
 * Wraps one region as a row of the surface mesh widget. Every display and selection action applies
 * to the full set of boundaries that the region's boundary manager holds at the time of the call.
 * Each action builds a new Vector copied from that collection before passing it to the controller,
 * so later changes in the manager do not alter the list already handed over. Both color actions
 * are empty for regions.
 */
package star.meshing;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.Boundary;
import star.common.BoundaryManager;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SurfaceMeshWidgetRegionRepairObject extends SurfaceMeshWidgetRepairObjectBase {
    /**
     * The %s placeholder takes the region's presentation name. With this default pattern, a region
     * named Fluid gets the title " Region (Fluid)", with one leading space, one fewer than part
     * surface rows.
     */
    @StarField("Region (%s)")
    private static final String REGION_TITLE = Localizer.getField("REGION_TITLE");

    Region _region;

    public SurfaceMeshWidgetRegionRepairObject(Region r, SurfaceMeshWidgetBase widget) {
        super(" "+String.format(REGION_TITLE,getPresentationName(r)),widget);
        _region = r;
    }

    public boolean isActive() {
        // The owner must be a SurfaceMeshWidget or this cast fails. The row is active when this
        // region is in the widget's active region list.
        SurfaceMeshWidget w = (SurfaceMeshWidget)getWidget();
        return w.getActiveRegions().contains(_region);
    }

    public void show() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getDisplayController().showBoundaryFaces(boundaries);
    }

    public void showOnly() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getDisplayController().showOnlyBoundaryFaces(boundaries);
    }

    public void hide() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getDisplayController().hideBoundaryFaces(boundaries);
    }

    public void select() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getSelectController().selectBoundaries(boundaries);
    }

    public void addSelect() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getSelectController().multiSelectBoundaries(boundaries);
    }

    public void deselect() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getSelectController().deselectBoundaries(boundaries);
    }

    public void subsetSelect() {
        BoundaryManager bm = _region.getBoundaryManager();
        Vector<Boundary> boundaries = new Vector<Boundary>(bm.getBoundaries());
        getWidget().getSelectController().subsetSelectBoundaries(boundaries);
    }

    public NamedObject getClientServerObject() {
        return _region;
    }

    public void setColor(Color newColor) {
    }

    public void unassignColor() {
    }
}
