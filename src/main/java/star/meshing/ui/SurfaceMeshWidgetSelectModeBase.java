package star.meshing.ui;

import java.util.List;

/**
 * Base class for all Select modes.
 *
 */
public abstract class SurfaceMeshWidgetSelectModeBase
{
  // Variables
  protected SurfaceMeshWidgetPanel _panel;
  /**
   * Both references are stored exactly as passed to the constructor and are never reassigned in
   * this class.
   */
  protected SurfaceMeshRepairTabPanelBase _tabPanel;

  /**
   * Creates a SurfaceMeshWidgetSelectModeBase that uses a SurfaceMeshWidgetPanel
   *
   * @param panel the SurfaceMeshWidgetPanel
   * @param tabPanel the tab panel of this mode
   */
  public SurfaceMeshWidgetSelectModeBase(SurfaceMeshWidgetPanel panel
      , SurfaceMeshRepairTabPanelBase tabPanel) {
    _panel = panel;
    _tabPanel = tabPanel;
  }

  /**
   * Returns the tab panel that is used by this mode.
   *
   * @return SurfaceMeshRepairTabPanelBase this mode uses.
   */
  public SurfaceMeshRepairTabPanelBase getTabPanel() {
    return _tabPanel;
  }

  /**
   * Returns the name of the mode
   *
   * @return String name of the mode
   */
  public abstract String getName();

  /**
   * Returns the select mode panel associated with this mode
   *
   * @return SurfaceMeshWidgetSelectModeBasePanel
   */
  public abstract SurfaceMeshWidgetSelectModeBasePanel getModePanel
    (List<SurfaceMeshWidgetSelectModeBase> modes);


  /**
   * Tasks to perform when mode is entered
   *
   */
  public abstract void enter();

  /**
   * Tasks to perform when mode is left
   *
   */
  public abstract void leave();

  /**
   * Tasks to perform when widget is closed
   *
   */
  public abstract void onClose();

  /**
   * Updates the selection panel of the mode.
   *
   */
  public abstract void update(int selFaces,
          int selEdges,
          int selVertices);


  /**
   * Every mode must supply reset; this base class defines no shared reset behaviour.
   */
  public abstract void reset();
}
