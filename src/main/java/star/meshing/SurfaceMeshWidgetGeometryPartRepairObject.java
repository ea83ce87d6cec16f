/*
 * Wraps one GeometryPart as a repair-list entry that acts on all of the part's surfaces. Display
 * actions go to the display controller and selection actions to the select controller, each with a
 * fresh Vector copy of getPartSurfaces(). Color is set and reset on the part itself, not per
 * surface. The entry counts as active when the part is among the widget's active parts.
 */
package star.meshing;

import java.awt.Color;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.GeometryPart;
import star.common.PartSurface;

public class SurfaceMeshWidgetGeometryPartRepairObject extends
        SurfaceMeshWidgetRepairObjectBase {

    GeometryPart _part;

    public SurfaceMeshWidgetGeometryPartRepairObject(GeometryPart part,
            SurfaceMeshWidgetBase widget) {
        // The label has two leading spaces, against one for feature-curve entries.
        super("  " + getPresentationName(part), widget);
        _part = part;
    }

    @Override
    public boolean isActive() {
        // Requires a PartSurfaceMeshWidget; any other widget type raises ClassCastException.
        PartSurfaceMeshWidget w = (PartSurfaceMeshWidget) getWidget();
        return w.getActiveParts().contains(_part);
    }

    @Override
    public void show() {
        // Each call copies the part's surfaces into a new Vector, the collection type the
        // controller methods take.
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getDisplayController().showPartSurfaceFaces(partSurfaces);
    }

    @Override
    public void showOnly() {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getDisplayController().showOnlyPartSurfaceFaces(partSurfaces);
    }

    @Override
    public void hide() {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getDisplayController().hidePartSurfaceFaces(partSurfaces);
    }

    @Override
    public void select() {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getSelectController().selectPartSurfaces(partSurfaces);
    }

    @Override
    public void addSelect() {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getSelectController().multiSelectPartSurfaces(partSurfaces);
    }

    @Override
    public void deselect() {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getSelectController().deselectPartSurfaces(partSurfaces);
    }

    @Override
    public void subsetSelect() {
        Vector<PartSurface> partSurfaces = new Vector<PartSurface>(_part.getPartSurfaces());
        getWidget().getSelectController().subsetSelectPartSurfaces(partSurfaces);
    }

    @Override
    public NamedObject getClientServerObject() {
        return _part;
    }

    @Override
    public void setColor(Color newColor) {
        // Scales each 0–255 channel to 0–1 and drops alpha; for example, red 128 gives 128/255.0 ≈
        // 0.502.
        DoubleVector color = new DoubleVector(new double[]{newColor.getRed() / 255.0, newColor.getGreen() / 255.0,
                newColor.getBlue() / 255.0});
        getWidget().getDisplayController().updateObjectColor(_part, color);
    }

    @Override
    public void unassignColor() {
        getWidget().getDisplayController().resetObjectColor(_part);
    }
}
