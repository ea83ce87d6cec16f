/*
 * Defines a surface mesh repair mode that offers two panes, threshold diagnostics and repair, in
 * that order. Both panes are created lazily on the first call to getPanes or getDiagnosticsPane.
 * enter, leave and onClose use the diagnostics pane without creating it, so one of those two
 * getters must be called before any of them. enter and leave turn the diagnostics pane's
 * reset-view observer on and off and, through the panel, restore or disable the active
 * diagnostics.
 */
package star.meshing.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SurfaceDiagnosticsMode extends SurfaceMeshRepairMode
{ 
  @StarField("Repair Surface Mesh")
  public static final String REPAIR_MESH = Localizer.getField("REPAIR_MESH");

  private SurfaceMeshWidgetThresholdDiagnosticsPanel _diagnosticsPane = null;
  private SurfaceMeshWidgetRepairPanel            _repairPane = null;
  private SurfaceMeshRepairPanel                  _panel = null;
  /**
   * A single static map shared by every instance and returned as is by getPaneDefaultPositionMap,
   * so a change made by any caller affects all modes.
   */
  private static final HashMap<String,Integer>    DEFAULT_PANE_POS_MAP = new HashMap<String,Integer>();
  
  /**
   * The default positions for panes in the prep tab.
   */
  static {
    // Keys are simple class names and values are relative positions. The map also ranks panes that
    // this mode does not create itself.
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetThresholdDiagnosticsPanel", 0);
    DEFAULT_PANE_POS_MAP.put("BoundaryRepairPanel", 1);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSelectPanel", 2);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetDisplayPanel", 3);
    DEFAULT_PANE_POS_MAP.put("BoundaryFeatureEditPanel", 4);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSetsPanel", 5);
    
  }
  
  @Override
  public Map<String,Integer> getPaneDefaultPositionMap()
  {
    return DEFAULT_PANE_POS_MAP;
  }
  
  public SurfaceDiagnosticsMode(SurfaceMeshRepairPanel panel)
  {
    super(panel);
    // Stores the same panel the superclass holds; the methods below read it through getPanel.
    _panel = panel;
  }
  
  @Override
  public String getName()
  {
    return REPAIR_MESH;
  }
  
  @Override
  public Vector<SurfaceMeshWidgetPane> getPanes()
  {
    // Both panes are always created together, so testing one for null covers both.
    if ( _diagnosticsPane == null )
      makePanes();

    // A new Vector is built on each call with the diagnostics pane first and the repair pane
    // second.
    Vector<SurfaceMeshWidgetPane> panes = new Vector<SurfaceMeshWidgetPane>();
    panes.add( _diagnosticsPane );
    panes.add( _repairPane );
    return panes;
  }

  public SurfaceMeshWidgetThresholdDiagnosticsPanel getDiagnosticsPane(){
    if ( _diagnosticsPane == null )
      makePanes();

    return _diagnosticsPane;
  }

  private void makePanes()
  {
    _diagnosticsPane = new SurfaceMeshWidgetThresholdDiagnosticsPanel( getPanel() );
    _repairPane      = new SurfaceMeshWidgetRepairPanel(getPanel());
  }
  
  @Override
  public void enter()
  {
    // Dereferences _diagnosticsPane directly, so this requires the panes to exist already.
    _diagnosticsPane.installResetViewObserver();
    getPanel().restoreActiveDiagnostics();
  }
  
  @Override
  public void leave()
  {
    // Reverses enter, removing the observer and disabling the diagnostics that enter restored.
    _diagnosticsPane.uninstallResetViewObserver();
    getPanel().disableActiveDiagnostics();
  }
  
  @Override
  public void onClose()
  {
    _diagnosticsPane.onClose();
  }

}
