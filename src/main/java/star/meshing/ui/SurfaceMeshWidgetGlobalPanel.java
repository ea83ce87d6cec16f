/*
 * Builds one centered row of global repair toggle buttons, picks the merge/imprint variant from
 * the repair panel's mode, and forwards lifecycle calls to the buttons. The constructor fills
 * _allGlobalButtons, which enter, leave and onClose later walk. enter and leave act only on the
 * first selected button, while onClose reaches every button.
 */
package star.meshing.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SurfaceMeshWidgetGlobalPanel extends SurfaceMeshWidgetPane
{
  public static final String DND_KEY = "GlobalToolsPanel"; // drag and drop key

  @StarField("Global Tools")
  public final static String GLOBAL_TOOLS = Localizer.getField("GLOBAL_TOOLS");

  /**
   * Holds every button made in the constructor, in row order.
   */
  private List<SurfaceMeshWidgetIconToggleButton> _allGlobalButtons = new ArrayList<>();

  public SurfaceMeshWidgetGlobalPanel(SurfaceMeshRepairPanel panel)
  {
    super(panel, GLOBAL_TOOLS);

    List<SurfaceMeshWidgetIconToggleButton> row1 = new ArrayList<>();
    // Row 1
    row1.add(new SurfaceMeshWidgetGlobalButtons.ProjectVerticesButton(panel, panel.getGlobalRepairTabPanel()));
    row1.add(new SurfaceMeshWidgetGlobalButtons.TransformSelectedButton(panel, panel.getGlobalRepairTabPanel()));
    row1.add(new SurfaceMeshWidgetGlobalButtons.OffsetFacesButton(panel, panel.getGlobalRepairTabPanel()));

    // Region context
    if (getPanel().getMode() == 1)
    {
      // Mode 1 gets only the region form of merge/imprint. Any other mode gets the part form plus
      // edge offset, so the row has seven or eight buttons.
      row1.add(new SurfaceMeshWidgetGlobalButtons.MergeImprintRegionButton(panel, panel.getGlobalRepairTabPanel()));
    }
    else
    {
      row1.add(new SurfaceMeshWidgetGlobalButtons.MergeImprintPartButton(panel, panel.getGlobalRepairTabPanel()));
      row1.add(new SurfaceMeshWidgetGlobalButtons.EdgeOffsetButton(panel, panel.getGlobalRepairTabPanel()));
    }

    row1.add(new SurfaceMeshWidgetGlobalButtons.BooleanIntersectButton(panel, panel.getGlobalRepairTabPanel()));
    row1.add(new SurfaceMeshWidgetGlobalButtons.EditConnectedSurfacesButton(panel, panel.getGlobalRepairTabPanel()));
    row1.add(new SurfaceMeshWidgetGlobalButtons.ReviewVolumeTopologyButton(panel, panel.getGlobalRepairTabPanel()));

    _allGlobalButtons.addAll(row1);

    JPanel globalPanel1 = NeoGui.createHorizontalBoxPanel();
    globalPanel1.add(Box.createHorizontalGlue());
    // Glue on both ends centers the row, and the start flag puts a strut only between buttons, so
    // seven buttons get six struts.
    boolean start = true;
    for (SurfaceMeshWidgetIconToggleButton b : row1)
    {
      if (!start)
        globalPanel1.add(NeoGui.minimumHorizontalStrut());
      start = false;
      globalPanel1.add(b);
    }
    globalPanel1.add(Box.createHorizontalGlue());

    JPanel p = NeoGui.createVerticalBoxPanel();
    p.add(globalPanel1);
    add(p);

  }

  public void enter()
  {
    // The loop returns after the first selected button, so any later selected button is not
    // entered; leave follows the same rule.
    for (SurfaceMeshWidgetIconToggleButton b : _allGlobalButtons)
    {
      if (b.isSelected())
      {
        b.enter();
        return;
      }
    }
  }

  public void leave()
  {
    for (SurfaceMeshWidgetIconToggleButton b : _allGlobalButtons)
    {
      if (b.isSelected())
      {
        b.leave();
        return;
      }
    }
  }

  public void onClose()
  {
    // Unlike enter and leave, every button is closed, whether selected or not.
    for (SurfaceMeshWidgetIconToggleButton b : _allGlobalButtons)
    {
      b.onClose();
    }
  }

  public String getPersistenceKey()
  {
    return DND_KEY;
  }
}
