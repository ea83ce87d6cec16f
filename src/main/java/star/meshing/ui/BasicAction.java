package star.meshing.ui;

import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;
import star.vis.ui.ButtonAction;

/**
 * This is a base class for all surface mesh repair actions that interact with
 * the surface mesh widget.
 *
 */
public abstract class BasicAction extends ButtonAction {

  /**
   * The surface mesh widget panel
   *
   */
  protected SurfaceMeshWidgetPanel _panel = null;

  /**
   * Constructor.
   *
   * @param name   The action name
   * @param panel  The surface mesh repair panel
   */
  public BasicAction(String name, SurfaceMeshWidgetPanel panel) {
    // The panel is passed to ButtonAction and also kept here with its specific type for the widget
    // accessors.
    super(name, panel);
    _panel = panel;
  }

  /**
   * @return SurfaceMeshWidgetPanel The surface mesh widget panel
   */
  public SurfaceMeshWidgetPanel getPanel() {
    return (_panel);
  }

  /**
   * @return SurfaceMeshWidgetBase The surface mesh widget
   */
  public SurfaceMeshWidgetBase getWidget() {
    // This returns the base widget type. Use getRegionWidget or getPartWidget for the specific
    // widgets.
    return (_panel.getWidget());
  }

  /**
   * @return SurfaceMeshWidget The region (parts) surface mesh widget
   */
  public SurfaceMeshWidget getRegionWidget() {
    return (_panel.getRegionWidget());
  }

  /**
   * @return PartSurfaceMeshWidget The part surface mesh widget
   */
  public PartSurfaceMeshWidget getPartWidget() {
    return (_panel.getPartWidget());
  }
  /**
   * Should we show part points
   * @return boolean 
   */
  public boolean getShowPartPoint()
  {
    // The setting is read from the widget on each call.
    return (getWidget().getShowPartPoints());
  }
  
}
