/*
 * Builds the ProStar surface import options form and supplies the operation that runs the import.
 * A single constructor flag decides the layout. When it is true, the form shows a boundary-mode
 * combo box and a merge-by-name check box. When it is false, it shows the base panel's match-mode
 * panel instead. The inner operation reads the current boundary, merge, region and units
 * selections from the panel when it runs.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.common.ImportManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.actions.ImportSurfaceOperation;

public class ImportProstarSurfacePanel extends ImportSurfacePanel {
  private static final long serialVersionUID = 1L;

  @StarField("Match Patches to Boundaries by Name")
  public static final String REIMPORT_BOUNDARY_MATCH_MODE =
    Localizer.getField("REIMPORT_BOUNDARY_MATCH_MODE");

  @StarField("Prostar Surface Import Options")
  public static final String PROSTAR_SURFACE_IMPORT_OPTIONS =
    Localizer.getField("PROSTAR_SURFACE_IMPORT_OPTIONS");

  @StarField("Boundary Mode:")
  public static final String BOUNDARY_MODE = Localizer.getField("BOUNDARY_MODE");

  @StarField("cell type")
  private static final String CELL_TYPE = Localizer.getField("CELL_TYPE");

  @StarField("cell types")
  private static final String CELL_TYPES = Localizer.getField("CELL_TYPES");

  @StarField("group")
  private static final String GROUP = Localizer.getField("GROUP");

  @StarField("Region Mode:")
  private static final String REGION_MODE = Localizer.getField("REGION_MODE");

  @StarField("Units:")
  private static final String UNITS = Localizer.getField("UNITS");

  public ImportProstarSurfacePanel(SimulationProcessObject simDataObj, File file,
      boolean matchPatchesToBoundariesByName) {
    // Wraps the single file in a one-element array so that both constructors share one setup path.
    this(simDataObj, new File[] {file}, matchPatchesToBoundariesByName);
  }

  public ImportProstarSurfacePanel(SimulationProcessObject simDataObj, File[] files,
      boolean matchPatchesToBoundariesByName) {
    // The match flag is passed for both boolean parameters of the base panel and then again to
    // initComponents.
    super(simDataObj, files, matchPatchesToBoundariesByName, matchPatchesToBoundariesByName);

    List<JLabel> labels = new ArrayList<>();
    List<Component> components = new ArrayList<>();
    initComponents(labels, components, matchPatchesToBoundariesByName);
    JPanel formPanel = NeoGui.createGroupLayoutPanel(labels, components);
    formPanel.setBorder(NeoGui.createTitledBorder(PROSTAR_SURFACE_IMPORT_OPTIONS));
    add(formPanel, BorderLayout.CENTER);
  }

  private void initComponents(List<JLabel> labels, List<Component> components,
      boolean showMatchModePanel) {
    if (showMatchModePanel) {
      labels.add(new JLabel(BOUNDARY_MODE));
      // ProStar boundaries can be grouped by cell type or by group, so those three labels are
      // given to the combo box.
      components.add(getBoundaryModeComboBox(CELL_TYPE, CELL_TYPES, GROUP));

      // A null label leaves this row unlabeled; the label and component lists must grow together
      // so that their indices stay paired.
      labels.add(null);
      components.add(getMergeBoundariesByNameCheckBox());
    }

    // Region mode and patch merging only matter when several files are read, so a single file gets
    // just the units rows.
    if (_files.length > 1) {
      // Show the option to keep the multiple regions that patch data read will create,
      // or to merge them all into a single mesh object
      labels.add(new JLabel(REGION_MODE));
      components.add(super.getRegionModeComboBox());

      labels.add(null);
      components.add(super.getMergePatchesCheckBox());
    }

    labels.add(new JLabel(UNITS));
    components.add(super.getUnitsComboBox());

    labels.add(null);
    components.add(getSetPreferredUnitsCheckBox());

    // The match-mode panel is appended last, and only when the boundary-mode rows were left out;
    // the two options are never shown together.
    if (!showMatchModePanel) {
      labels.add(null);
      components.add(_matchModePanel);
    }
  }

  /**
   * Reads the choice from the base panel's _matchModePanel, which this form displays only when the
   * constructor flag was false; the result is autoboxed to Boolean.
   */
  public Boolean getMatchPatchesToBoundariesByNameFlag() {
    return _matchModePanel.isMatchByNameChosen();
  }

  @Override
  protected ImportSurfaceOperation getImportOperation() {
    return new ImportProstarSurfaceOperation();
  }

  @StarOperation(title = "Importing ProStar surface data")
  private class ImportProstarSurfaceOperation extends ImportSurfaceOperation {
    public ImportProstarSurfaceOperation() {
      // Open-scene and diagnostics choices are captured when the operation is built.
      super(_simDataObj, _files, getOpenScene(), getRunDiagnostics());
    }

    @Override
    protected void doImport(String filename) {
      // Single-file import sends the boundary mode, merge-by-name and units, but no region or
      // patch-merge settings.
      getSimulation().get(ImportManager.class).importProstarSurface(filename, getBoundaryMode(),
          getMergeBoundariesByName(), getUnits());
    }

    @Override
    protected void doMultiImport(List<String> filenames) {
      // The multi-file import adds the region mode and the merge-patches choice to the single-file
      // arguments.
      getSimulation().get(ImportManager.class).importProstarSurfaces(filenames, getBoundaryMode(),
          getMergeBoundariesByName(), getRegionMode(), getMergePatches(), getUnits());
    }
  }
}
