package star.meshing.ui;

import java.util.ArrayList;
import java.util.List;

import star.coremodule.SimulationProcessObject;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;

/** 
 * 
 * Base class for all task panes in the SurfaceMeshWidgetPanel
 * 
 * 
 */
public abstract class SurfaceMeshWidgetPane extends DNDTaskPane {

    private SurfaceMeshWidgetPanel _panel = null;
    private List<SurfaceMeshWidgetIconToggleButton> _toggleButtons = null;

    /** Constructor. */
    public SurfaceMeshWidgetPane( SurfaceMeshWidgetPanel panel, String title ) {
        _panel = panel;
        setTitle(title);
        // Starts empty. Subclasses add to it through getToggleButtons(), as the query pane does.
        _toggleButtons = new ArrayList<SurfaceMeshWidgetIconToggleButton>();
    }

    /** Retrieves the parent panel for this view. */
    public SurfaceMeshWidgetPanel getPanel() {
        return _panel;
    }

    /** Retrieves the parent panel for this view as a repair panel. */
    public SurfaceMeshRepairPanel getRepairPanel() {
        // Throws ClassCastException unless the panel is a SurfaceMeshRepairPanel.
        return (SurfaceMeshRepairPanel) _panel;
    }
    
    /** Retrieves the widget that this view is looking at. */
    public SurfaceMeshWidgetBase getWidget() {
        return _panel.getWidget();
    }

    /** Retrieves the region widget that this view is looking at. */
    public SurfaceMeshWidget getRegionWidget() {
        // Throws ClassCastException unless the widget is a SurfaceMeshWidget.
        return (SurfaceMeshWidget) getWidget();
    }

    /** Retrieves the part widget that this view is looking at. */
    public PartSurfaceMeshWidget getPartWidget() {
        // Throws ClassCastException unless the widget is a PartSurfaceMeshWidget.
        return (PartSurfaceMeshWidget) getWidget();
    }

    /** Retrieves the object that this view is dealing with. */
    public SimulationProcessObject getSimulationProcessObject() {
        return _panel.getSimulationProcessObject();
    }

    /** Notification method for subclasses to implement. */
    public void updateAfterSelectionChange( int numSelectedFaces,
                                            int numSelectedEdges,
                                            int numSelectedVertices ) {
    }

    /** Notification method for subclasses to implement. */
    public void onClose() {
    }

    /** Retrieves the collection of toggle buttons maintained by this view. */
    public List<SurfaceMeshWidgetIconToggleButton> getToggleButtons() {
        // Returns the live list, not a copy, so callers add to it directly.
        return _toggleButtons;
    }

} // end class SurfaceMeshWidgetPane
