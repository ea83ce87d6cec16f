/*
 * Provides the "Intersect/Boolean Faces" mode of the surface mesh repair panel. It keeps one
 * intersect-faces pane, created the first time getPanes is called, and passes enter, leave and
 * close events on to that pane. The enter, leave and onClose methods use that pane, so getPanes
 * must have run before any of them. A fixed static map gives the default order positions of the
 * repair panes.
 */
package star.meshing.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class IntersectSurfaceMode extends SurfaceMeshRepairMode
{
  @StarField("Intersect/Boolean Faces")
  public final static String INTERSECT_TOOL = Localizer.getField("INTERSECT_TOOL");

  private SurfaceMeshWidgetIntersectFacesPanel _intersectPane=null;

  /**
   * One static map, shared by every instance, that maps pane class names to default positions 0
   * through 4, with the intersect pane first.
   */
  private static final HashMap<String,Integer> DEFAULT_PANE_POS_MAP = new HashMap<String,Integer>();
  static {
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetIntersectFacesPanel",0);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSelectPanel", 1);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetDisplayPanel", 2);
    DEFAULT_PANE_POS_MAP.put("PartSurfaceEditPanel", 3);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSetsPanel", 4);
  }

  public Map<String,Integer> getPaneDefaultPositionMap() { return DEFAULT_PANE_POS_MAP; }

  public IntersectSurfaceMode(SurfaceMeshRepairPanel panel) {
    super(panel);
  }

  public String getName() {
    return INTERSECT_TOOL;
  }

  public Vector<SurfaceMeshWidgetPane> getPanes() {
    // The pane is created only once and tied to the repair panel from getPanel.
    if(_intersectPane == null) {
      _intersectPane = new SurfaceMeshWidgetIntersectFacesPanel(getPanel());
    }

    Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();
    return panes;
  }

  /**
   * Called when the panel is entered.
   */
  public void enter() {
    _intersectPane.enableRepairMode();
  }

  /**
   * Called when the panel is left.
   */
  public void leave() {
    _intersectPane.disableRepairMode();
  }

  /**
   * This is called when the repair panel is closed.
   */
  public void onClose() {
    _intersectPane.onClose();
  }

}
