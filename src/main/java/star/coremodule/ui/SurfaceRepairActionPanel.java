/*
 * Base panel for surface repair editors that keeps the mesh widget panel it was given. When the
 * editor closes and both that panel and a scene are set, onClose puts the widget panel back on the
 * scene. It also keeps the panel from being cleared on close, disables its accept control and
 * shows it. Subclasses react to changes in the part, region and selection counts.
 */
package star.coremodule.ui;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.ui.SurfaceMeshWidgetPanel;
import star.vis.Scene;

public abstract class SurfaceRepairActionPanel extends SourceEditorPanel
{

  @StarField("Reset Parts...")
  protected final static String RESET_PARTS = Localizer.getField("RESET_PARTS");
  @StarField("Reset Regions...")
  protected final static String RESET_REGIONS = Localizer.getField("RESET_REGIONS");
  private SurfaceMeshWidgetPanel _panel = null;

  public SurfaceRepairActionPanel(SurfaceMeshWidgetPanel panel)
  {
    _panel = panel;
  }

  @Override
  public void setScene(Scene s)
  {
    _scene = s;

    if (_scene == null) return;
  }

  @Override
  public void onClose()
  {
    if (_panel != null && _scene != null)
    {
      _scene.getSceneWidgetControl().setNullifyWidgetPanelOnClose(false);
      _scene.setWidgetPanel(_panel);
      _scene.setWidgetPanelAcceptEnabled(false);
      _scene.showWidgetPanel();
    }
  }

  abstract public void updateAfterSelectionChange(int partCount, int regionCount, int selectedCount);
}
