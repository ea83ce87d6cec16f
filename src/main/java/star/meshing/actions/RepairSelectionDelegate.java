/*
 * Supplies the tagging context from the widget's current selection. The widget and edit type are
 * set from outside, and the edit type, which starts as PT, picks both the selection query that
 * yields tag targets and the count that measures selection size.
 */
package star.meshing.actions;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.ui.SurfaceMeshWidgetSurfaceCurveEditPanelBase.editType;

class RepairSelectionDelegate extends RepairContextDelegate {
    private PartSurfaceMeshWidget _widget = null;
    private editType _editType = editType.PT;

    public void setWidget(PartSurfaceMeshWidget widget) {
        _widget = widget;
    }

    @Override
    protected PartSurfaceMeshWidget getWidget() {
        return _widget;
    }

    public void setEditType(editType type) {
        _editType = type;
    }

    @Override
    protected editType getEditType() {
        return _editType;
    }

    /**
     * A widget must be set first, because with none getWidget returns null and the call fails. Any
     * edit type other than the four listed returns null.
     */
    protected Collection<? extends ClientServerObject> getObjects() {
        if(_editType == editType.PT) {
            return getWidget().getSelectController().queryFaceSelectionParts();
        } else if(_editType == editType.PS) {
            return getWidget().getSelectController().queryFaceSelectionPartSurfaces();
        } else if(_editType == editType.PC) {
            return getWidget().getSelectController().queryEdgeSelectionPartCurves();
        } else if(_editType == editType.PP) {
            return getWidget().getSelectController().queryVertexSelectionPartPoints();
        }

        return null;
    }

    /**
     * Like getObjects, this needs a widget. Point mode counts vertices, curve mode counts edges,
     * and every other type falls through to the face count.
     */
    protected int getNumSelectedEntities() {
        if(_editType == editType.PP) {
            return getWidget().getSelectController().getNumSelectedVertices();
        } else if(_editType == editType.PC) {
            return getWidget().getSelectController().getNumSelectedEdges();
        }

        // Parts and part surfaces are both counted by selected faces
        return getWidget().getSelectController().getNumSelectedFaces();
    }
}
