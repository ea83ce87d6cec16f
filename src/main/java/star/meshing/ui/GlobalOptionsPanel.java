package star.meshing.ui;

import javax.swing.JPanel;

import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;

/**
 * Base class for displaying all global option panels
 */
public abstract class GlobalOptionsPanel extends JPanel {
    protected SurfaceMeshWidgetPanel _panel = null;
    protected SurfaceMeshWidgetBase _widget = null;

    /**
     * Create a new GlobalOptionsPanel to work with a panel, and so
     * it indirectly provides access to all the neighbors we know.
     */
    public GlobalOptionsPanel(SurfaceMeshWidgetPanel panel) {
        _panel = panel;
        // The widget is fetched once here and is not refreshed if the panel's widget changes
        // later.
        _widget = panel.getWidget();
    }

    public SurfaceMeshWidgetPanel getPanel() {
        return _panel;
    }

    public SurfaceMeshWidgetBase getWidget() {
        return _widget;
    }

    /**
     * This cast throws ClassCastException unless the widget is a SurfaceMeshWidget. The same holds
     * for getPartWidget with PartSurfaceMeshWidget.
     */
    public SurfaceMeshWidget getRegionWidget() {
        return (SurfaceMeshWidget) getWidget();
    }

    public PartSurfaceMeshWidget getPartWidget() {
        return (PartSurfaceMeshWidget) getWidget();
    }

    /**
     * This is called to update after the selection changes; does nothing by
     * default.
     */
    public void updateAfterSelectionChange(int numSelectedFaces,
            int numSelectedEdges,
            int numSelectedVertices) {
    }

    /**
     * Each subclass decides what to release when the panel closes.
     */
    abstract public void onClose();
}
