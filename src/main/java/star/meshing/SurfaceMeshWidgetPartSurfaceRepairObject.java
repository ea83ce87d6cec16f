/*
 * Wraps one part surface as a row of the surface mesh widget, and passes each show, hide,
 * selection and color request for that surface to the widget's display or select controller. The
 * constructor puts two spaces before the surface's presentation name so the row is indented in the
 * tree. A null surface gets the unspecified title. The row counts as active when the surface's
 * parent part is among the widget's active parts.
 */
package star.meshing;

import java.awt.Color;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.common.PartSurface;

public class SurfaceMeshWidgetPartSurfaceRepairObject extends SurfaceMeshWidgetRepairObjectBase {
    PartSurface _partSurface;

    public SurfaceMeshWidgetPartSurfaceRepairObject(PartSurface ps,SurfaceMeshWidgetBase widget) {
        super("  "+getPresentationName(ps),widget);
        _partSurface = ps;
    }

    public boolean isActive() {
        // The owning widget must be a PartSurfaceMeshWidget; with any other widget type this cast
        // throws ClassCastException.
        PartSurfaceMeshWidget w = (PartSurfaceMeshWidget)getWidget();
        return w.getActiveParts().contains(_partSurface.getPart());
    }

    public void show() {
        getWidget().getDisplayController().showPartSurfaceFaces(_partSurface);
    }

    public void showOnly() {
        getWidget().getDisplayController().showOnlyPartSurfaceFaces(_partSurface);
    }

    public void hide() {
        getWidget().getDisplayController().hidePartSurfaceFaces(_partSurface);
    }

    public void select() {
        getWidget().getSelectController().selectPartSurface(_partSurface);
    }

    public void addSelect() {
        getWidget().getSelectController().multiSelectPartSurface(_partSurface);
    }

    public void deselect() {
        getWidget().getSelectController().deselectPartSurface(_partSurface);
    }

    public void subsetSelect() {
        getWidget().getSelectController().subsetSelectPartSurface(_partSurface);
    }

    public NamedObject getClientServerObject() {
        return _partSurface;
    }

    public void setColor(Color newColor) {
        // AWT channels run from 0 to 255 and are scaled to 0..1, so pure red (255,0,0) becomes
        // (1.0, 0.0, 0.0); alpha is not passed on.
        DoubleVector color = new DoubleVector(new double[] {newColor.getRed()/255.0, newColor.getGreen()/255.0, newColor.getBlue()/255.0});
        getWidget().getDisplayController().updateObjectColor(_partSurface, color);
    }

    public void unassignColor() {
        getWidget().getDisplayController().resetObjectColor(_partSurface);
    }
}
