package star.meshing.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Repair mode for feature edges. It shows the feature diagnostics pane followed by the feature
 * repair pane.
 */
public class FeatureMode extends SurfaceMeshRepairMode
{
  @StarField("Repair Features") public static final String FEATURE_MODE = Localizer.getField("FEATURE_MODE");

  // Map of the default position of each pane, keyed by class name.
  private static final HashMap<String, Integer> DEFAULT_PANE_POS_MAP = new HashMap<>();

  @Override
  public Map<String, Integer> getPaneDefaultPositionMap()
  {
    // The same static map is returned to every FeatureMode instance.
    return DEFAULT_PANE_POS_MAP;
  }

  private FeatureDiagnosticsPane _featureDiagnosticsPane = null;
  private SurfaceMeshWidgetFeatureRepairPanel _repairPane = null;

  /**
   * The keys must match the panes' simple class names exactly. The values give the default order
   * 0 to 4.
   */
  static
  {
    // Note:  Key is the simple class name (no namespace)
    DEFAULT_PANE_POS_MAP.put("FeatureDiagnosticsPane", 0);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetFeatureRepairPanel", 1);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetSelectPanel", 2);
    DEFAULT_PANE_POS_MAP.put("SurfaceMeshWidgetDisplayPanel", 3);
    DEFAULT_PANE_POS_MAP.put("PartSurfaceEditPanel", 4);
  }

  public FeatureMode(SurfaceMeshRepairPanel panel)
  {
    super(panel);
  }

  @Override
  public String getName()
  {
    return FEATURE_MODE;
  }

  @Override
  public Vector<SurfaceMeshWidgetPane> getPanes()
  {
    // Both panes are created together on the first call, so _repairPane is non-null whenever
    // _featureDiagnosticsPane is. Later calls return a new Vector holding the same pane instances.
    if (_featureDiagnosticsPane == null)
    {
      _featureDiagnosticsPane = new FeatureDiagnosticsPane(getPanel());
      _repairPane = new SurfaceMeshWidgetFeatureRepairPanel(getPanel());
    }
    Vector<SurfaceMeshWidgetPane> panes = new Vector<>();
    panes.add(_featureDiagnosticsPane);
    panes.add(_repairPane);
    return panes;
  } // end, getPanes()

  @Override
  public void enter()
  {
    // enter, leave and onClose dereference the diagnostics pane, so getPanes must have been called
    // first.
    _featureDiagnosticsPane.enableRepairMode();
    _featureDiagnosticsPane.installResetViewObserver();
  }

  @Override
  public void leave()
  {
    // The observer is removed before the error flags are cleared.
    _featureDiagnosticsPane.uninstallResetViewObserver();
    _featureDiagnosticsPane.disableRepairMode(); // Disable real-time error checking/highlighting
  }

  @Override
  public void onClose()
  {
    _featureDiagnosticsPane.onClose();
  }
}
