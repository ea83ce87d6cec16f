package star.meshing.ui;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import star.vis.Scene;

/**
 * Base panel of a select mode.
 */
public abstract class SurfaceMeshWidgetSelectModeBasePanel extends JPanel
{

  private SurfaceMeshWidgetPanel _panel;

  /**
   * Creates a SurfaceMeshWidgetSelectModeBasePanel that uses a specific SurfaceMeshWidgetPanel.
   *
   * @param panel The SurfaceMeshWidgetPanel underlying the selection panel.
   */
  public SurfaceMeshWidgetSelectModeBasePanel(SurfaceMeshWidgetPanel panel) {
    super();
    _panel = panel;
    // A centred layout with zero gaps places child components flush against one another.
    FlowLayout fl = new FlowLayout(FlowLayout.CENTER, 0, 0);
    setLayout(fl);
  }

  /**
   * Method override of the JPanel method.
   *
   * @return String representation of the panel.
   */
  @Override
  public String toString() {
    // Returning getName means a list or combo box shows the mode name wherever this panel is
    // rendered as text.
    return getName();
  }

  public SurfaceMeshWidgetPanel getPanel() {
    return _panel;
  }

  /**
   * The default does nothing, so only subclasses that need the scene override it.
   */
  public void setScene(Scene s) {
    // nothing to do
  }

  @Override
  public abstract String getName();

  public abstract void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices);
}
