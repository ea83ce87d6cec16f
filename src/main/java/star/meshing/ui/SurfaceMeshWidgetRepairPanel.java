/*
 * Builds the surface-repair pane: seven repair buttons on a first row and five on a second, each
 * row centred between glue with a minimum strut between neighbours, and the two rows stacked
 * vertically. Every button is also kept in one list so setVisible can reach them all. The
 * auto-repair button is tied to the widget's diagnostics controller through an observer that runs
 * on each error-count change.
 */
package star.meshing.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDiagnosticsController;

/**
 * Panel holding the surface repair buttons, laid out in two rows.
 */
public class SurfaceMeshWidgetRepairPanel extends SurfaceMeshWidgetPane {

  /** DND descriptor */
  public static final String DND_KEY = "BoundaryRepairPanel";

  @StarField("Surface Repair")
  public static final String SURFACE_REPAIR = Localizer.getField("SURFACE_REPAIR");

  /**
   * Kept as a field so the observer registered with the diagnostics controller stays referenced by
   * this pane.
   */
  private ErrorCountChangeObserver _errorCountChangeObserver = null;
  /**
   * Holds all twelve buttons; it is filled by copying each row before the row list is reused.
   */
  private List<SurfaceMeshWidgetButton> _allRepairButtons = new ArrayList<SurfaceMeshWidgetButton>();

  /**
   * Creates the repair panel and its buttons.
   */
  public SurfaceMeshWidgetRepairPanel(final SurfaceMeshRepairPanel panel) {
    super(panel, SURFACE_REPAIR);

    // One list serves both rows, so its contents are copied into _allRepairButtons before the
    // clear() further down.
    final List<SurfaceMeshWidgetButton> row = new ArrayList<SurfaceMeshWidgetButton>();
    row.add(new SurfaceMeshWidgetRepairButtons.DeleteFacesButton(panel));
    row.add(new SurfaceMeshWidgetRepairButtons.CreateFacesButton(panel));
    row.add(new SurfaceMeshWidgetRepairButtons.CollapseButton(panel));
    row.add(new SurfaceMeshWidgetRepairButtons.SplitEdgesButton(panel));
    row.add(new SurfaceMeshWidgetRepairButtons.SwapEdgeButton(panel));
    row.add(new SurfaceMeshWidgetRepairButtons.PatchFillerButton(panel, panel.getAtomicRepairTabPanel()));

    // Unlike the other first-row buttons, AutoRepairButton also receives this pane.
    final SurfaceMeshWidgetRepairButtons.AutoRepairButton autoRepairButton = new
                                                                               SurfaceMeshWidgetRepairButtons.AutoRepairButton(panel,
                                                                                                                                         this);
    row.add(autoRepairButton);

    _allRepairButtons.addAll(row);

    final JPanel repairPanel1 = NeoGui.createHorizontalBoxPanel();
    repairPanel1.add(Box.createHorizontalGlue());

    // The start flag skips the strut before the first button, so a row of n buttons gets n-1
    // struts; the glue on both ends centres the row.
    boolean start = true;
    for (final SurfaceMeshWidgetButton button : row) {
      if (!start)
        repairPanel1.add(NeoGui.minimumHorizontalStrut());

      start = false;
      repairPanel1.add(button);
    }
    repairPanel1.add(Box.createHorizontalGlue());

    // Clearing here is safe because addAll has already copied the first row's buttons.
    row.clear();
    row.add(new SurfaceMeshWidgetRepairButtons.FillHolesButton(panel, panel.getAtomicRepairTabPanel()));
    row.add(new SurfaceMeshWidgetRepairButtons.ZipEdgesButton(panel, panel.getAtomicRepairTabPanel()));
    row.add(new SurfaceMeshWidgetRepairButtons.RemeshFacesButton(panel, panel.getAtomicRepairTabPanel()));
    row.add(new SurfaceMeshWidgetRepairButtons.SmoothButton(panel, panel.getAtomicRepairTabPanel()));
    row.add(new SurfaceMeshWidgetRepairButtons.MergeCoincidentButton(panel, panel.getAtomicRepairTabPanel()));

    _allRepairButtons.addAll(row);

    final JPanel repairPanel2 = NeoGui.createHorizontalBoxPanel();
    repairPanel2.add(Box.createHorizontalGlue());

    start = true;
    for (final SurfaceMeshWidgetButton button : row) {
      if (!start)
        repairPanel2.add(NeoGui.minimumHorizontalStrut());

      start = false;
      repairPanel2.add(button);
    }
    repairPanel2.add(Box.createHorizontalGlue());

    final JPanel buttonPanel = NeoGui.createVerticalBoxPanel();
    buttonPanel.add(repairPanel1);
    buttonPanel.add(NeoGui.minimumVerticalStrut());
    buttonPanel.add(repairPanel2);

    // Registered on the error-count observable, so update runs on each change to the error count.
    _errorCountChangeObserver = new ErrorCountChangeObserver(autoRepairButton);
    final SurfaceMeshWidgetDiagnosticsController diagnosticsController = panel.getWidget().getDiagnosticsController();
    diagnosticsController.getErrorCountChangedObservable().addObserver(_errorCountChangeObserver);

    this.add(buttonPanel);
  }

  private class ErrorCountChangeObserver extends NeoObserver {

    SurfaceMeshWidgetRepairButtons.AutoRepairButton _thisButton = null;

    ErrorCountChangeObserver(final SurfaceMeshWidgetRepairButtons.AutoRepairButton button) {
      _thisButton = button;
    }

    /**
     * Toggle the button enable/disable depending on error counts.
     */
    @Override
    public void update(final NeoSubject subject,
                       final Object arg) {
      // On each notification, the auto-repair action's enabled flag is set to the value its
      // isEnabled reports at that moment.
      if (_thisButton != null) {
        _thisButton.getAction().setEnabled(_thisButton.getAction().isEnabled());
      }
    }
  }

  /**
   * @see SurfaceMeshWidgetPane#getPersistenceKey()
   */
  @Override
  public String getPersistenceKey() {
    // The same key serves both persistence and drag-and-drop.
    return DND_KEY;
  }

  @Override
  public void setVisible(final boolean visible) {
    // Only the buttons are shown or hidden; super.setVisible is not called, so the pane's own
    // visibility is left unchanged.
    for (final SurfaceMeshWidgetButton button : _allRepairButtons) {
      button.setVisible(visible);
    }
  }

}
