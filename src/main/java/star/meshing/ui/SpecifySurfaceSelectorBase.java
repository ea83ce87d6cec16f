/*
 * Base for panels that let the user pick one part surface inside a surface mesh widget panel.
 * Subclasses supply enabling, the selected surface and reset.
 */
package star.meshing.ui;

import javax.swing.JPanel;

import star.common.PartSurface;

public abstract class SpecifySurfaceSelectorBase extends JPanel 
{
  // The panel that contains this surface selector
  protected SurfaceMeshWidgetPanel _panel = null;

  public SpecifySurfaceSelectorBase(SurfaceMeshWidgetPanel panel) 
  {
    super();
    _panel = panel;
  }

  public SurfaceMeshWidgetPanel getPanel() 
  {
    return _panel;
  }

  public abstract void enableComponents(boolean enabled);

  public abstract PartSurface getSelectedSurface();

  public abstract void reset();
}
